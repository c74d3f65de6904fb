/*
 * Holds the process-wide network settings: a parameter builder, a header provider and one
 * OkHttpClient built lazily from the builder's timeout. initHttpManager swaps the settings and
 * drops the cached client, so the next getClient builds a new one with the new timeout, while
 * callers already holding the old client keep it. resolveUrl lets the chatroom.server system
 * property redirect any request URL to another scheme, host and port.
 */
package com.britetix.androidlib.net;

import com.britetix.androidlib.net.http.HttpParameterBuilder;
import com.britetix.androidlib.net.http.IHeaderManager;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 网络请求的全局配置与共用的 OkHttpClient.
 */
public final class HttpManager {

    /**
     * 系统属性: 服务器地址 (如 http://127.0.0.1:8123), 替换每个请求地址的协议, 主机和端口.
     */
    public static final String SERVER_PROPERTY = "chatroom.server";

    /**
     * Starts with defaults, so getClient works even if initHttpManager was never called.
     */
    private static HttpParameterBuilder sParameterBuilder = new HttpParameterBuilder();
    private static IHeaderManager sHeaderManager;
    private static OkHttpClient sClient;

    private HttpManager() {
    }

    public static synchronized void initHttpManager(HttpParameterBuilder builder, IHeaderManager headerManager) {
        sParameterBuilder = builder;
        sHeaderManager = headerManager;
        // Clearing the client makes the next getClient rebuild it with the new builder's timeout.
        sClient = null;
    }

    public static HttpParameterBuilder getParameterBuilder() {
        return sParameterBuilder;
    }

    public static Map<String, String> getHeaders() {
        // Read once into a local, so a concurrent initHttpManager cannot change it between the
        // null check and the call.
        IHeaderManager headerManager = sHeaderManager;
        return headerManager == null ? Collections.<String, String>emptyMap() : headerManager.getHeaders();
    }

    /**
     * Synchronized together with initHttpManager, so a client is built at most once per
     * configuration.
     */
    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            long timeOut = sParameterBuilder.getTimeOut();
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * 设置了 chatroom.server 时, 用它替换 url 的协议, 主机和端口; 否则原样返回.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // An unset, empty or unparsable property gives null, and so does a URL that HttpUrl cannot
        // parse as http or https; either way the URL is returned unchanged.
        HttpUrl base = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl target = HttpUrl.parse(url);
        if (base == null || target == null) {
            return url;
        }
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }
}
