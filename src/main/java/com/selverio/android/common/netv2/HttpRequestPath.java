package com.selverio.android.common.netv2;

/**
 * 一次请求，随结果交给 OnHttpResult
 */
public class HttpRequestPath {
}
