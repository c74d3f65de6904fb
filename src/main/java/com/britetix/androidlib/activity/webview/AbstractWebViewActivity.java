/*
 * Hosts a WebView that a subclass assigns in initViews and reports its page loading through four
 * abstract hooks. initData applies the shared settings from initWebSettings, then installs a
 * WebViewClient for page start, finish and main-frame errors, and a WebChromeClient for progress.
 * If mWebView is still null when initData runs, no settings or listeners are installed and loadUrl
 * does nothing. onDestroy destroys the WebView before the base activity tears down.
 */
package com.britetix.androidlib.activity.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britetix.androidlib.activity.BaseActivity;

/**
 * 网页Activity：子类在initViews中给mWebView赋值，initData把WebView的加载过程接到
 * onLoadStart / onLoadProgress / onLoadFinish / onLoadError上
 */
public abstract class AbstractWebViewActivity extends BaseActivity {

    /**
     * Set by the subclass before initData runs; every method here checks it for null before using
     * it.
     */
    protected WebView mWebView;

    @Override
    protected void initData() {
        if (mWebView == null) {
            return;
        }
        // Settings are applied before the clients are installed and before any URL is loaded
        // through loadUrl.
        initWebSettings(mWebView.getSettings());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onLoadStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // getTitle can return null before a title is known, so a null title reaches
                // onLoadFinish as an empty string.
                String title = view.getTitle();
                onLoadFinish(title == null ? "" : title);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 只有主页面加载失败才算出错，页面内的图片等子资源失败不算
                if (request.isForMainFrame()) {
                    onLoadError(error);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onLoadProgress(newProgress);
            }
        });
    }

    /**
     * 子类可追加设置，需调用super
     */
    protected void initWebSettings(WebSettings webSettings) {
        // DOM storage lets pages use localStorage; wide viewport together with overview mode fits
        // wide pages to the screen width.
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    public void loadUrl(String url) {
        // A null URL is ignored rather than passed to the WebView.
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is destroyed before super.onDestroy so it is released while the activity
            // is still valid.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    protected abstract void onLoadStart();

    protected abstract void onLoadProgress(int progress);

    protected abstract void onLoadFinish(String title);

    protected abstract void onLoadError(WebResourceError error);
}
