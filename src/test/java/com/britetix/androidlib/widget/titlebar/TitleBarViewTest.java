/*
 * A Robolectric test of TitleBarView built from attributes inside an activity. It sets a title,
 * right-hand text and a visible switch, then clicks the right-hand views and the left back area
 * and checks what each click does.
 */
package com.britetix.androidlib.widget.titlebar;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.britetix.androidlib.R;
import com.britetix.androidlib.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The title bar's attributes, its right action and its back button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBarViewTest {

    @Test
    public void rightActionAndBack() {
        Utils.initApplication(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TitleBarView bar = new TitleBarView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_text, "提现")
                .addAttribute(R.attr.right_text, "明细")
                .addAttribute(R.attr.right_switch_visible, "true")
                .build());
        // The bar becomes the activity's content, so it sits in the activity's window.
        activity.setContentView(bar);
        assertEquals("提现", bar.getTitle());
        assertEquals(View.VISIBLE, bar.getSwitchButton().getVisibility());

        List<String> clicks = new ArrayList<>();
        bar.setOnRightClickListener(v -> clicks.add("right"));
        // Clicks on tv_title_bar_right and on ll_title_bar_right together must record exactly one
        // "right", so only one of the two reaches the right click listener.
        bar.findViewById(R.id.tv_title_bar_right).performClick();
        bar.findViewById(R.id.ll_title_bar_right).performClick();
        assertEquals("[right]", clicks.toString());

        // Clicking the left area must finish the activity, which isFinishing shows.
        bar.findViewById(R.id.ll_title_bar_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
