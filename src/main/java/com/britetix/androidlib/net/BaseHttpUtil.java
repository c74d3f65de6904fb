/*
 * Sends GET and form POST requests through the OkHttp client from HttpManager, with HttpManager's
 * headers and parameters passed through getSignParams. Responses are read on OkHttp's thread: the
 * envelope code is checked, token-invalid codes trigger a bus event, and data is deserialized to
 * the callback's generic type found by reflection. Every result is then posted to the UI thread
 * through succeed or fail. downloadFile skips the envelope and instead hands the raw body stream
 * to its callback.
 */
package com.britetix.androidlib.net;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.britetix.androidlib.eventbus.EventBusManager;
import com.britetix.androidlib.net.http.HttpParameterBuilder;
import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.DownloadCallback;
import com.britetix.androidlib.net.response.FixedJsonCallback;
import com.britetix.androidlib.net.response.ResponseDownload;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.britetix.androidlib.net.thread.ThreadManager;
import com.britetix.androidlib.net.utils.parse.GsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于 OkHttp 的请求基类. 服务器返回 {code, msg, data, dateTime}: code 等于 HttpParameterBuilder
 * 的成功码时, data 按回调的类型参数解析后在主线程交给 onResponse, 否则以 ResponseFailure(code, msg)
 * 交给 onFailure.
 */
public abstract class BaseHttpUtil {

    private static final String TAG = "BaseHttpUtil";

    /**
     * 登录超时, 未登录, token 失效: 收到时发出 TOKEN_INVALIDATE 事件.
     */
    private static final int[] TOKEN_INVALID_CODES = {202, 204, 215};

    /**
     * Used for network failures and for bodies that cannot be parsed, so callers can tell local
     * errors apart from HTTP status codes and server codes.
     */
    private static final int CODE_LOCAL_ERROR = -1;

    /**
     * 给请求参数加上公共参数或签名.
     */
    protected ArrayMap<String, Object> getSignParams(ArrayMap<String, Object> params) {
        return params;
    }

    public <T> void doGet(String url, Callback<T> callback) {
        doGet(url, null, callback);
    }

    public <T> void doGet(String url, Map<String, ?> params, Callback<T> callback) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(HttpManager.resolveUrl(url)).newBuilder();
        // Entries with null values are left out; other values go through toValue before being
        // added to the query string.
        for (Map.Entry<String, Object> entry : signParams(params).entrySet()) {
            if (entry.getValue() != null) {
                urlBuilder.addQueryParameter(entry.getKey(), toValue(entry.getValue()));
            }
        }
        enqueue(newRequest(urlBuilder.build()).get().build(), callback);
    }

    public <T> void doPost(String url, Callback<T> callback) {
        doPost(url, null, callback);
    }

    public <T> void doPost(String url, Map<String, ?> params, Callback<T> callback) {
        // Parameters are sent as a form-encoded body, not in the URL.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : signParams(params).entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), toValue(entry.getValue()));
            }
        }
        enqueue(newRequest(HttpUrl.get(HttpManager.resolveUrl(url))).post(body.build()).build(), callback);
    }

    /**
     * 下载文件: 成功时在主线程交出未读取的数据流.
     */
    public void downloadFile(String url, Object tag, Map<String, ?> params, final DownloadCallback callback) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(HttpManager.resolveUrl(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), toValue(entry.getValue()));
                }
            }
        }
        Request request = newRequest(urlBuilder.build()).tag(tag).get().build();
        HttpManager.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final ResponseFailure failure = new ResponseFailure(CODE_LOCAL_ERROR, "网络连接失败");
                ThreadManager.runOnUiThread(() -> callback.onFailure(failure));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final ResponseBody body = response.body();
                // The response is closed on failure to release the connection; no body reaches the
                // callback.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    final ResponseFailure failure = new ResponseFailure(response.code(), "下载失败");
                    ThreadManager.runOnUiThread(() -> callback.onFailure(failure));
                    return;
                }
                // On success the body is not closed here: the callback owns the stream and must
                // close it. contentLength can be -1 when the size is unknown.
                final ResponseDownload download = new ResponseDownload(body.byteStream(), body.contentLength());
                ThreadManager.runOnUiThread(() -> callback.onResponse(download));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private ArrayMap<String, Object> signParams(Map<String, ?> params) {
        ArrayMap<String, Object> map;
        if (params == null) {
            map = null;
        } else if (params instanceof ArrayMap) {
            map = (ArrayMap<String, Object>) params;
        } else {
            map = new ArrayMap<>();
            map.putAll(params);
        }
        map = getSignParams(map);
        return map == null ? new ArrayMap<String, Object>() : map;
    }

    /**
     * 字符串, 数字和布尔值原样发送, 其他对象以 JSON 发送.
     */
    private static String toValue(Object value) {
        // For example, 5 becomes "5" and true becomes "true", while a list or bean is turned into
        // JSON.
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return GsonUtil.parse(value);
    }

    private static Request.Builder newRequest(HttpUrl url) {
        Request.Builder builder = new Request.Builder().url(url);
        // header replaces any earlier value with the same name, so each configured header is sent
        // once.
        for (Map.Entry<String, String> header : HttpManager.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    private <T> void enqueue(Request request, final Callback<T> callback) {
        // OkHttp calls back on its own thread, which is why every outcome goes through fail or
        // succeed to reach the UI thread.
        HttpManager.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "request failed: " + call.request().url(), e);
                fail(callback, CODE_LOCAL_ERROR, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is always closed. RuntimeExceptions from handleBody, such as malformed
                // JSON or a missing code field, become a local parse failure.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        fail(callback, response.code(), "服务器异常(" + response.code() + ")");
                        return;
                    }
                    handleBody(body.string(), callback);
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "bad response: " + call.request().url(), e);
                    fail(callback, CODE_LOCAL_ERROR, "数据解析失败");
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void handleBody(String json, Callback<T> callback) {
        HttpParameterBuilder config = HttpManager.getParameterBuilder();
        // A body that is not a JSON object throws here and ends up in the parse-failure branch.
        JsonObject envelope = new JsonParser().parse(json).getAsJsonObject();
        int code = envelope.get("code").getAsInt();
        JsonElement msgElement = envelope.get("msg");
        // msg is null when the field is missing or is JSON null.
        String msg = msgElement == null || msgElement.isJsonNull() ? null : msgElement.getAsString();
        if (code != config.getCodeSuccess()) {
            for (int invalid : TOKEN_INVALID_CODES) {
                if (code == invalid) {
                    ThreadManager.runOnUiThread(() -> EventBusManager.postEvent("TOKEN_INVALIDATE"));
                }
            }
            fail(callback, code, msg);
            return;
        }
        if (callback instanceof FixedJsonCallback) {
            // FixedJsonCallback receives the whole raw envelope string unparsed, so its type
            // argument must accept a String.
            succeed(callback, (T) json);
            return;
        }
        JsonElement data = envelope.get("data");
        // A missing or null data field with the success code gives onResponse(null) if empty data
        // is allowed; otherwise it is a failure that carries the success code and msg, or "数据为空"
        // when msg is null.
        if (data == null || data.isJsonNull()) {
            if (config.isAllowedEmptyData()) {
                succeed(callback, null);
            } else {
                fail(callback, code, msg == null ? "数据为空" : msg);
            }
            return;
        }
        // Gson builds the object from the data field only, not from the whole envelope.
        succeed(callback, (T) GsonUtil.getGson().fromJson(data, dataType(callback)));
    }

    /**
     * 回调实现的 Callback<T> (直接实现, 或经由其直接父类) 的 T; 取不到具体类型时为 Object.
     */
    private static Type dataType(Callback<?> callback) {
        Class<?> clazz = callback.getClass();
        while (clazz != null) {
            for (Type type : clazz.getGenericInterfaces()) {
                Type argument = callbackArgument(type);
                if (argument != null) {
                    return argument;
                }
            }
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && Callback.class.isAssignableFrom((Class<?>) ((ParameterizedType) superType).getRawType())) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // A type variable here is skipped and the search continues in the next superclass.
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    return argument;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return Object.class;
    }

    /**
     * Returns null when the type is not Callback, so the search goes on. Returns Object when it is
     * Callback but the argument is a type variable, which ends the search.
     */
    private static Type callbackArgument(Type type) {
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Callback.class) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            return argument instanceof Class || argument instanceof ParameterizedType ? argument : Object.class;
        }
        return null;
    }

    /**
     * Both succeed and fail post to the UI thread, so a callback is never invoked on OkHttp's
     * thread.
     */
    private static <T> void succeed(final Callback<T> callback, final T data) {
        ThreadManager.runOnUiThread(() -> callback.onResponse(data));
    }

    private static void fail(final Callback<?> callback, int code, String msg) {
        final ResponseFailure failure = new ResponseFailure(code, msg);
        ThreadManager.runOnUiThread(() -> callback.onFailure(failure));
    }
}
