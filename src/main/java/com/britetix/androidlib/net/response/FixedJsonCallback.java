package com.britetix.androidlib.net.response;

/**
 * 不解析 data 的回调: 成功时把服务器返回的整段 JSON 交给 onResponse.
 */
public abstract class FixedJsonCallback implements Callback<String> {
}
