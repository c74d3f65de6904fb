/*
 * Mutable holder of global request settings whose setters return this so they can be chained;
 * HttpManager reads only the timeout when it builds its client.
 */
package com.britetix.androidlib.net.http;

/**
 * 网络请求的全局参数: 成功状态码, 是否允许 data 为空, 超时时间 (毫秒).
 */
public class HttpParameterBuilder {

    private int codeSuccess = 200;
    private boolean allowedEmptyData;
    /**
     * Used as the connect, read and write timeout in milliseconds. A change reaches the client
     * only after initHttpManager makes HttpManager rebuild it.
     */
    private long timeOut = 30000;

    public HttpParameterBuilder setCodeSuccess(int codeSuccess) {
        this.codeSuccess = codeSuccess;
        return this;
    }

    public HttpParameterBuilder setAllowedEmptyData(boolean allowedEmptyData) {
        this.allowedEmptyData = allowedEmptyData;
        return this;
    }

    public HttpParameterBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public int getCodeSuccess() {
        return codeSuccess;
    }

    public boolean isAllowedEmptyData() {
        return allowedEmptyData;
    }

    public long getTimeOut() {
        return timeOut;
    }
}
