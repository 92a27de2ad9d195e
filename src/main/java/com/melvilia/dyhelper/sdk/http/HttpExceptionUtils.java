/*
 * Turns a request Throwable into the code and message pair that HttpCallback.onFailure receives.
 */
package com.melvilia.dyhelper.sdk.http;

import org.xutils.ex.HttpException;

/**
 * 网络异常转为错误码和提示
 */
public class HttpExceptionUtils {

    /**
     * An HTTP error gives its status as text, e.g. 500 becomes "500". Anything else, including
     * null, gives "-1".
     */
    public static String getExCode(Throwable ex) {
        if (ex instanceof HttpException) {
            return String.valueOf(((HttpException) ex).getCode());
        }
        return "-1";
    }

    public static String getExMessage(Throwable ex) {
        if (ex instanceof HttpException) {
            return ((HttpException) ex).getResult();
        }
        return "网络异常，请稍后重试";
    }
}
