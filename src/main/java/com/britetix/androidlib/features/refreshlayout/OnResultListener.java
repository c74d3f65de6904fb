package com.britetix.androidlib.features.refreshlayout;

/**
 * Receives either a parsed page of list data or a failure code and message.
 */
public interface OnResultListener {

    void onResponse(BaseListBean data);

    void onFailure(int code, String message);
}
