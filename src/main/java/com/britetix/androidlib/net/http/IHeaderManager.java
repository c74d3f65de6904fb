/*
 * Supplies the common headers, asked anew on every HttpManager.getHeaders call.
 */
package com.britetix.androidlib.net.http;

import java.util.Map;

/**
 * 提供每个请求都带的公共请求头.
 */
public interface IHeaderManager {

    Map<String, String> getHeaders();
}
