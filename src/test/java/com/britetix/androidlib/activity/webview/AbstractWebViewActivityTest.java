/*
 * Builds a minimal subclass of the web view screen that records each load hook it receives. The
 * test then fires the shadow WebView's client callbacks itself to check that the screen forwards
 * start, progress and finish in that order. It also checks that loadUrl loaded the requested URL
 * into the screen's view and that DOM storage ends up enabled on that view.
 */
package com.britetix.androidlib.activity.webview;

import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebResourceError;
import android.webkit.WebView;

import com.britetix.androidlib.util.Utils;
import com.syvarix.chatroom.helper.EventBusManagerImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's load steps reach the screen's hooks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractWebViewActivityTest {

    /**
     * Supplies its own WebView through mWebView in initViews; the assertions below show that the
     * base class's loadUrl targets this view and enables DOM storage on it.
     */
    public static class PageActivity extends AbstractWebViewActivity {
        /**
         * Hook calls in arrival order, compared as a whole through the list's toString.
         */
        final List<String> hooks = new ArrayList<>();

        @Override
        public void initIntent() {
        }

        @Override
        protected void initViews(@Nullable Bundle savedInstanceState) {
            mWebView = new WebView(this);
            setContentView(mWebView);
        }

        @Override
        protected void onLoadStart() {
            hooks.add("start");
        }

        @Override
        protected void onLoadProgress(int progress) {
            hooks.add("progress " + progress);
        }

        @Override
        protected void onLoadFinish(String title) {
            hooks.add("finish " + title);
        }

        @Override
        protected void onLoadError(WebResourceError error) {
            hooks.add("error");
        }
    }

    @Test
    public void loadStepsReachTheHooks() {
        Utils.initApplication(RuntimeEnvironment.getApplication());
        Utils.initEventBusManager(new EventBusManagerImp());
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        activity.loadUrl("https://static.voiceapp.example/appOutPages/help.html");
        ShadowWebView web = shadowOf(activity.mWebView);
        assertEquals("https://static.voiceapp.example/appOutPages/help.html", web.getLastLoadedUrl());
        assertTrue(activity.mWebView.getSettings().getDomStorageEnabled());

        // Fired by hand in the order a real load produces them: page started, 60% progress, page
        // finished.
        web.getWebViewClient().onPageStarted(activity.mWebView, web.getLastLoadedUrl(), null);
        web.getWebChromeClient().onProgressChanged(activity.mWebView, 60);
        web.getWebViewClient().onPageFinished(activity.mWebView, web.getLastLoadedUrl());
        // The expected finish entry is built from getTitle, so the check does not depend on which
        // title the shadow reports.
        assertEquals("[start, progress 60, finish " + activity.mWebView.getTitle() + "]", activity.hooks.toString());
    }
}
