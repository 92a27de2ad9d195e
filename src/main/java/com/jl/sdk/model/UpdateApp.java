/*
 * Holds the update-check reply on top of the Msg fields: whether a newer version exists, the
 * update type, the version url and the update notes.
 */
package com.jl.sdk.model;

/**
 * The SdkUpdate reply.
 */
public class UpdateApp extends Msg {
    /**
     * A boxed Boolean, so it stays null when never set, and unboxing it straight into a boolean
     * would then throw a NullPointerException.
     */
    private Boolean newversion;
    private String updatetype;
    private String versionurl;
    private String updatecontent;

    public Boolean getNewversion() { return newversion; }

    public void setNewversion(Boolean newversion) { this.newversion = newversion; }

    public String getUpdatetype() { return updatetype; }

    public void setUpdatetype(String updatetype) { this.updatetype = updatetype; }

    public String getVersionurl() { return versionurl; }

    public void setVersionurl(String versionurl) { this.versionurl = versionurl; }

    public String getUpdatecontent() { return updatecontent; }

    public void setUpdatecontent(String updatecontent) { this.updatecontent = updatecontent; }
}
