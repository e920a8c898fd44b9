/*
 * Holds the base address that ApiClient reads on each getRetrofit call, so a new value applies to
 * services created afterwards.
 */
package com.tortavo.framework.net;

/**
 * 接口地址
 */
public class UrlConst {

    /**
     * 默认指向本机的服务；启动时可由设置 sp://base//url 改为其它地址
     */
    private static String baseUrl = "http://127.0.0.1:8080/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
