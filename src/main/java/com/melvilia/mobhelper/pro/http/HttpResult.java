package com.melvilia.mobhelper.pro.http;

import java.io.InputStream;

public class HttpResult {
    public int responseCode;
    public InputStream inputStream;
    public InputStream errorStream;
    public Exception exception;
}
