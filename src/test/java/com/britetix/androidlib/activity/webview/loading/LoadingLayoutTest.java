/*
 * Takes a LoadingLayout through loading, network error and hide. At each step it checks which
 * child views are visible and what the state text says. It also checks that tapping the state text
 * while the error shows calls the reload listener exactly once.
 */
package com.britetix.androidlib.activity.webview.loading;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.britetix.androidlib.R;
import com.britetix.androidlib.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The web page's loading, error and reload states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingLayoutTest {

    @Test
    public void loadingThenErrorWhoseTapReloads() {
        Utils.initApplication(RuntimeEnvironment.getApplication());
        LoadingLayout layout = new LoadingLayout(RuntimeEnvironment.getApplication());
        // Runs anything the constructor posted to the main looper before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> reloads = new ArrayList<>();
        layout.setOnReloadListener(() -> reloads.add("reload"));
        TextView state = layout.findViewById(R.id.tv_state);

        layout.showLoading();
        assertEquals(View.VISIBLE, layout.findViewById(R.id.loading_view).getVisibility());
        assertEquals("加载中…", state.getText().toString());

        layout.showNetworkError(true);
        assertEquals(View.GONE, layout.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.iv_state).getVisibility());
        assertEquals("网络异常，请检查网络后重试", state.getText().toString());
        // The reload listener is reached through a tap on the state text, and one tap gives
        // exactly one reload.
        state.performClick();
        assertEquals(1, reloads.size());

        // hide sets the visibility of the whole layout, not only of its children.
        layout.hide();
        assertEquals(View.GONE, layout.getVisibility());
    }
}
