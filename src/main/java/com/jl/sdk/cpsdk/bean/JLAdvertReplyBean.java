/*
 * Mutable record of one advert's outcome flags, with a summary-string builder. toBeanString always
 * prints advertId, advertType and adShow. It then maps advertType onto one of five cases through
 * the JLUtils.ADVERTTYPE constants and appends only the flags that matter for that type.
 */
package com.jl.sdk.cpsdk.bean;

public class JLAdvertReplyBean {
    public String advertId;
    public String advertType;
    public boolean adShow;
    public boolean adClick;
    public boolean adSkip;
    public boolean adFinish;
    public boolean adClose;
    public boolean rewardVerify;
    public String reason;
    public String Beanstring;

    /**
     * Every string starts as "" and every flag as false, so a fresh bean has a non-null
     * advertType. Switching on a null advertType in toBeanString would throw NullPointerException.
     */
    public JLAdvertReplyBean() {
        advertId = "";
        advertType = "";
        adShow = false;
        adClick = false;
        adSkip = false;
        adFinish = false;
        adClose = false;
        rewardVerify = false;
        reason = "";
        Beanstring = "";
    }

    public String toBeanString() {
        String beanString = "advertId:" + advertId + " advertType:" + advertType + " adShow:" + adShow;
        int state;
        // An unknown or empty type takes the default branch, state 0, and prints like a splash.
        // For example, advertType "" yields advertId, advertType, adShow, then adClick, adSkip and
        // adFinish.
        switch (advertType) {
            case JLUtils.ADVERTTYPE.SPLASH:
                state = 0;
                break;
            case JLUtils.ADVERTTYPE.BANNER:
                state = 1;
                break;
            case JLUtils.ADVERTTYPE.INTERACTION:
                state = 2;
                break;
            case JLUtils.ADVERTTYPE.FULLVIDEO:
                state = 3;
                break;
            case JLUtils.ADVERTTYPE.REWARD:
                state = 4;
                break;
            default:
                state = 0;
                break;
        }
        switch (state) {
            case 0:
                beanString += " adClick:" + adClick + " adSkip:" + adSkip + " adFinish:" + adFinish;
                break;
            // A banner adds nothing beyond the three leading fields.
            case 1:
                break;
            case 2:
                beanString += " adClick:" + adClick + " adClose:" + adClose;
                break;
            case 3:
                beanString += " adClick:" + adClick + " adClose:" + adClose + " adFinish:" + adFinish;
                break;
            case 4:
                beanString += " adClick:" + adClick + " adClose:" + adClose + " adFinish:" + adFinish + " rewardVerify:" + rewardVerify;
                break;
            default:
                beanString += " adSkip:" + adSkip + " rewardVerify:" + rewardVerify;
                break;
        }
        return beanString;
    }
}
