/*
 * Callback used to request one page of a list and pass the result on to a listener.
 */
package com.britetix.androidlib.features.refreshlayout;

/**
 * 列表请求第page页（从1开始），结果交给resultListener
 */
public interface OnRequestListener<L> {

    String onRequest(int page, L resultListener);
}
