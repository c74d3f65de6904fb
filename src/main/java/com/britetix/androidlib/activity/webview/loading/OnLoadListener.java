/*
 * Callback from the loading views once their background-loaded resources are applied.
 */
package com.britetix.androidlib.activity.webview.loading;

public interface OnLoadListener {

    void onLoaded();
}
