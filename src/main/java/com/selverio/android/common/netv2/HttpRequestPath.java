package com.selverio.android.common.netv2;

/**
 * 一次请求：请求编号和相对地址
 */
public class HttpRequestPath {
    public final int requestId;
    public final String path;

    public HttpRequestPath(int requestId, String path) {
        this.requestId = requestId;
        this.path = path;
    }
}
