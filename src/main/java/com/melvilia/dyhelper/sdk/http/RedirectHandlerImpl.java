package com.melvilia.dyhelper.sdk.http;

import org.xutils.http.app.DefaultRedirectHandler;

/**
 * 下载重定向：沿用原请求参数（保存路径等）请求新地址
 */
public class RedirectHandlerImpl extends DefaultRedirectHandler {
}
