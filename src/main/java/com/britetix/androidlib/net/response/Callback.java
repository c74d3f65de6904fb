package com.britetix.androidlib.net.response;

/**
 * 请求回调. 实现类的类型参数 T 决定了 data 被解析成的类型.
 *
 * @param <T> data 的类型.
 */
public interface Callback<T> {

    void onResponse(T response);

    void onFailure(ResponseFailure failure);
}
