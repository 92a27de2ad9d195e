/*
 * Holds four host strings as public fields, for pay, user and two upload hosts, alongside string
 * key constants that match them by name. The class never ties a key to its field or fills the
 * fields itself, and unset fields are null.
 */
package com.melvilia.gamesdk.pro.model;

public class HostConfig {
    public static final String PAY_HOST_KEY = "pay_host";
    public static final String USER_HOST_KEY = "user_host";
    public static final String UPLOAD_HOST_1_KEY = "upload_host_1";
    public static final String UPLOAD_HOST_2_KEY = "upload_host_2";

    public String payHost;
    public String userHost;
    public String uploadHost1;
    public String uploadHost2;
}
