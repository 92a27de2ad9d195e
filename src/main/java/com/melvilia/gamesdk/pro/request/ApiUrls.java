/*
 * Builds request addresses for the channel server.
 */
package com.melvilia.gamesdk.pro.request;

/**
 * 渠道服务器地址
 */
public final class ApiUrls {

    public static final String BASE_URL = "https://api.gamesdk.example/";

    private ApiUrls() {
    }

    /**
     * 相对路径拼上 BASE_URL，完整地址原样返回
     */
    public static String getUrl(String path) {
        // The prefix test also matches https. A relative path is appended, e.g. "pay/order"
        // becomes BASE_URL + "pay/order".
        return path.startsWith("http") ? path : BASE_URL + path;
    }
}
