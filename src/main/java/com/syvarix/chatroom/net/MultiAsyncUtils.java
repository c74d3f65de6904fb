/*
 * Runs several HttpUtils requests together and calls one ZipCallback after each of them has
 * finished, whether it succeeded or failed. Each Builder becomes an Observable that starts its
 * request when subscribed and emits a single true once its callback has run. Observable.zip waits
 * for one item from each source and then calls doFinally. Results reach each request's own
 * Callback, so the zip itself carries no data.
 */
package com.syvarix.chatroom.net;

import com.britetix.androidlib.net.response.BaseBean;
import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.FixedJsonCallback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.britetix.androidlib.net.utils.parse.ParseUtil;
import com.britetix.androidlib.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 多组异步请求类，当所有请求处理结果返回后，将调用ZipCallback中的方法，
 * 结果的使用和处理需要通过自行创建缓存等方式处理.
 *
 */

public class MultiAsyncUtils {
    private static final String TAG = MultiAsyncUtils.class.getSimpleName();

    public final static class Builder {
        /**
         * addBuilders swaps in the caller's list instead of copying it, so later addBuilder calls
         * add to that same list.
         */
        private List<HttpUtils.Builder<?>> builders = new ArrayList<>();
        private HttpUtils.ZipCallback zipCallback;

        /**
         * A null list is ignored and the current list stays in place. Callbacks in a list passed
         * here are not checked.
         */
        public Builder addBuilders(List<HttpUtils.Builder<?>> builders) {
            if (builders != null) {
                this.builders = builders;
            }
            return this;
        }

        /**
         * Rejects a builder without a callback up front, because getObservable calls getCallback()
         * on every result without a null check.
         */
        public Builder addBuilder(HttpUtils.Builder<?> builder) {
            if (builder.getCallback() == null) {
                throw new RuntimeException("You have to set a CallBack<T> for a Builder of HttpUtils!");
            }
            this.builders.add(builder);
            return this;
        }

        /**
         * 线程执行完毕后的回调.
         *
         * @param zipCallback
         * @return
         */
        public Builder setZipCallback(HttpUtils.ZipCallback zipCallback) {
            this.zipCallback = zipCallback;
            return this;
        }

        public List<HttpUtils.Builder<?>> getBuilders() {
            return builders;
        }

        public HttpUtils.ZipCallback getZipCallback() {
            return zipCallback;
        }

        /**
         * Each call builds fresh Observables, so calling it twice sends every request again.
         */
        public void doAsyncRequests() {
            zipRequests(this);
        }
    }

    @SuppressWarnings("unchecked")
    private static void zipRequests(final Builder zipBuilder) {
        List<Observable<?>> observableList = new ArrayList<>();

        for (HttpUtils.Builder<?> builder : zipBuilder.getBuilders()) {
            observableList.add(getObservable(builder));
        }

        // The zipper ignores the values and returns true; it fires once every source has emitted
        // its single item. With no builders there are no sources, so the zip completes without
        // emitting and doFinally is not called.
        Observable.zip(Observable.fromIterable(observableList), new Function<Object[], Boolean>() {
            @Override
            public Boolean apply(Object[] objects) throws Exception {
                return true;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // The ZipCallback is optional. When it is null, the finished group is simply not
                // reported.
                if (zipBuilder.getZipCallback() != null) {
                    zipBuilder.getZipCallback().doFinally();
                }
            }
        });
    }

    private static Observable<?> getObservable(final HttpUtils.Builder<?> builder) {
        // subscribeOn(io) starts each request off the main thread, and observeOn delivers the
        // completion item, and so doFinally, on the Android main thread.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                FixedJsonCallback callback = new FixedJsonCallback() {
                    @Override
                    public void onFailure(ResponseFailure failure) {
                        // The failure goes to the request's callback but still counts as
                        // completion, so one failed request does not stall the zip.
                        builder.getCallback().onFailure(failure);
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(String response) {
                        // Parsing takes two steps: the envelope is read as a BaseBean, its data
                        // part is turned back into JSON, and that JSON is parsed as the callback's
                        // type argument. The type comes from the first generic interface of the
                        // callback's class, so new Callback<UserInfo>(){...} yields a UserInfo. A
                        // class with no interfaces, or a non-parameterized first one, makes the
                        // index or cast fail, which is handled below.
                        try {
                            BaseBean baseBean = ParseUtil.parseJson(response, BaseBean.class);
                            String dataStr = ParseUtil.toJson(baseBean.getData());
                            Object object = ParseUtil.parseJson(dataStr,
                                    ((ParameterizedType) builder.getCallback().getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0]);
                            ((Callback) builder.getCallback()).onResponse(object);
                        } catch (Exception e) {
                            // Any parse error, and any exception thrown by the callback's
                            // onResponse, becomes a ResponseFailure carrying only the exception
                            // message, so the request still reports through onFailure.
                            LogUtils.log(TAG, "Parsing json failed = " + e.toString());
                            ResponseFailure responseFailure = new ResponseFailure();
                            responseFailure.setMsg(e.getMessage());
                            builder.getCallback().onFailure(responseFailure);
                        }
                        // Emitted after both the success path and the error path, so the zip
                        // always gets this request's item.
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                };
                // Any method other than GET is sent as POST.
                if (builder.isDoGet()) {
                    HttpUtils.getInstance().doGet(builder.getUrl(), builder.getParams(), callback);
                } else {
                    HttpUtils.getInstance().doPost(builder.getUrl(), builder.getParams(), callback);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
