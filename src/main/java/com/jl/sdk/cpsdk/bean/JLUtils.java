/*
 * Holds the string keys for the five advert types, which JLAdvertReplyBean.toBeanString matches to
 * choose which flags to print.
 */
package com.jl.sdk.cpsdk.bean;

public class JLUtils {

    public static class ADVERTTYPE {

        public final static String SPLASH = "splash";
        public final static String BANNER = "banner";
        public final static String INTERACTION = "interaction";
        public final static String FULLVIDEO = "fullvideo";
        public final static String REWARD = "rewardvideo";

    }
}
