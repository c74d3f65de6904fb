/*
 * Central HTTP helper: one shared instance extends BaseHttpUtil, adds the login token to each
 * parameter map the base class asks it to sign, and builds ResponseFailure objects for error
 * paths. The nested Builder collects the URL, method, parameters, expected success code and a
 * typed callback for one request. MultiAsyncUtils reads Builders back through their getters and
 * sends each request with doGet or doPost. ZipCallback is the hook called once a whole group of
 * such requests has finished.
 */
package com.syvarix.chatroom.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.britetix.androidlib.net.BaseHttpUtil;
import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.britetix.androidlib.util.LogUtils;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HttpUtils extends BaseHttpUtil {

    public static final String SIGN_PASSWORD = "YOUR_SIGN_PASSWORD";

    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Eagerly created singleton. The constructor is private, so getInstance is the only way to
     * obtain it.
     */
    private static final HttpUtils INSTANCE = new HttpUtils();

    public enum RequestMethod {
        GET, POST
    }

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Hook from BaseHttpUtil. Here, signing only adds the public parameters, which means the login
     * token, to the map passed in.
     */
    @Override
    protected ArrayMap<String, Object> getSignParams(ArrayMap<String, Object> params) {
        return addPublicParameter(params);
    }

    /**
     * 根据key拼装参数字符串
     *
     * @param params
     * @return
     */
    private static String sortMapByKeyAndComposeParams(ArrayMap<String, Object> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        Map<String, Object> tempMap = new TreeMap<>();
        tempMap.putAll(params);

        StringBuilder sb = new StringBuilder();
        sb.append(SIGN_PASSWORD);
        Set<String> keys = tempMap.keySet();
        for (String key : keys) {
            if (tempMap.get(key) == null) {
                continue;
            }
            sb.append(tempMap.get(key));
        }
        return sb.toString();
    }

    /**
     * 输出请求失败信息
     * @param failure
     */
    public static void handleAuthError(ResponseFailure failure) {
        LogUtils.error(TAG, "输出failure：" + failure);
    }

    /**
     * 处理错误消息
     * @param code
     * @param msg
     * @return
     */
    public ResponseFailure handleErrorMsg(int code, String msg) {
        ResponseFailure error = new ResponseFailure();
        error.setCode(code);
        error.setMsg(msg);
        return error;
    }


    /**
     * 添加公共参数
     *
     * @param params
     * @return
     */
    private ArrayMap<String, Object> addPublicParameter(ArrayMap<String, Object> params) {
        if (params == null) {
            params = new ArrayMap<>();
        }
        if (UserInfo.Companion.isLogin()) {
            params.put("token", UserInfo.Companion.getUserInfo().getToken());
        }
        return params;
    }

    /**
     * 多个请求全部完成后的回调.
     */
    public interface ZipCallback{
        /**
         * 请求执行完成后的回调.
         */
        public void doFinally();
    }

    /**
     * 请求辅助类，用于简化创建请求的流程.
     *
     * @param <T> 请求回调中的实例类型.
     */
    public static final class Builder<T> {
        //用于添加请求正确的状态码，默认为1
        private int successfulCode = 1;

        /**
         * Overrides the default code 1 that marks a successful response. The value is only stored
         * here and exposed through getSuccessfulCode.
         */
        public Builder<T> setSuccessfulCode(int successfulCode) {
            this.successfulCode = successfulCode;
            return this;
        }

        private String url;
        public Builder<T> setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        /**
         * GET is the default. doPost or setMethod switch it, and isDoGet and isDoPost read it.
         */
        private RequestMethod method = RequestMethod.GET;
        public Builder<T> setMethod(@NonNull RequestMethod method) {
            this.method = method;
            return this;
        }

        public Builder<T> doPost() {
            this.method = RequestMethod.POST;
            return this;
        }

        /**
         * Parameter map shared by every addParam overload. getParams returns this same map, not a
         * copy.
         */
        private ArrayMap<String, Object> params = new ArrayMap<>();
        /**
         * Replaces rather than merges: earlier entries, including one set by addServiceParam, are
         * cleared before the new map is copied in. Calling addParam and then addParams therefore
         * drops the earlier parameter.
         */
        public Builder<T> addParams(@NonNull Map<String, String> params) {
            if (params == null) {
                throw new RuntimeException("params can't be null!");
            }
            this.params.clear();
            this.params.putAll(params);
            return this;
        }

        /**
         * Object values are stored through String.valueOf, so 5 becomes "5" and a null Object
         * becomes the text "null".
         */
        public Builder<T> addParam(@NonNull String key, @Nullable Object value) {
            if (key == null) {
                throw new RuntimeException("name can't be null!");
            }
            this.params.put(key, String.valueOf(value));
            return this;
        }

        public Builder<T> addParam(@NonNull String key, @Nullable int value) {
            if (key == null) {
                throw new RuntimeException("name can't be null!");
            }
            this.params.put(key, String.valueOf(value));
            return this;
        }

        /**
         * When addParam is false, the call does nothing, even for a null key, which lets callers
         * add optional fields inline. A null value is stored as an empty string.
         */
        public Builder<T> addParam(@NonNull String key, @Nullable String value, boolean addParam) {
            if (!addParam) {
                return this;
            }
            if (key == null) {
                throw new RuntimeException("name can't be null!");
            }
            if (value == null) {
                value = "";
            }
            this.params.put(key, value);
            return this;
        }

        public Builder<T> addParam(@NonNull String key, @Nullable int value, boolean addParam) {
            if (!addParam) {
                return this;
            }
            if (key == null) {
                throw new RuntimeException("name can't be null!");
            }
            this.params.put(key, String.valueOf(value));
            return this;
        }


        /**
         * Stores the name under the fixed key "service" without a null check, so a null name is
         * put into the map as is.
         */
        public Builder<T> addServiceParam(@Nullable String serviceName) {
            this.params.put("service", serviceName);
            return this;
        }

        /**
         * Unlike the Object overload, this stores the value as given, so null stays null.
         */
        public Builder<T> addParam(@NonNull String key, @Nullable String value) {
            if (key == null) {
                throw new RuntimeException("name can't be null!");
            }
            this.params.put(key, value);
            return this;
        }

        public boolean isDoGet() {
            return method == RequestMethod.GET;
        }

        public boolean isDoPost() {
            return method == RequestMethod.POST;
        }

        private Callback<T> callBack;
        /**
         * The callback that receives the parsed result. MultiAsyncUtils requires it and reads its
         * generic type argument to choose the type to parse into.
         */
        public Builder<T> setCallBack(@Nullable Callback<T> callBack) {
            this.callBack = callBack;
            return this;
        }

        public int getSuccessfulCode() {
            return successfulCode;
        }

        public String getUrl() {
            return url;
        }

        public ArrayMap<String, Object> getParams() {
            return params;
        }

        public Callback<T> getCallback() {
            return callBack;
        }

    }

    /**
     * 基本的错误处理回调，已弃用.
     *
     * @param <T> 请求回调中的实例类型.
     */
    @Deprecated
    public static class BaseHandleErrorCallBack<T> implements Callback<T> {
        @Override
        public void onFailure(ResponseFailure failure) {
            handleAuthError(failure);
        }

        @Override
        public void onResponse(T response) {
        }
    }
}
