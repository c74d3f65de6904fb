/*
 * Robolectric tests of CodeTextView's countdown on the main looper's clock. start disables the
 * view, the text counts down whole seconds with a "秒" suffix, and at the end the view is enabled
 * again and shows "重新获取". A second test covers cancel and the remain_last_counter attribute.
 */
package com.britetix.androidlib.widget;

import android.app.Application;
import android.os.Looper;

import com.britetix.androidlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The verify-code button's countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodeTextViewTest {

    @Test
    public void countsDownDisabledThenOffersRetry() {
        CodeTextView view = new CodeTextView(RuntimeEnvironment.getApplication());
        view.start(5000);
        assertFalse(view.isEnabled());

        // After 2.1 s of a 5 s countdown, the remaining time shown may be 2 or 3 depending on how
        // it is rounded, so the pattern accepts either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(view.getText().toString().matches("[23]秒"));
        assertFalse(view.isEnabled());

        // Four more seconds put the clock at 6.1 s, past the 5 s length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(view.isEnabled());
        assertEquals("重新获取", view.getText().toString());
    }

    @Test
    public void cancelEnablesAgainAndANewViewCanResumeTheLastCountdown() {
        CodeTextView first = new CodeTextView(RuntimeEnvironment.getApplication());
        // cancel right after start must re-enable the view at once.
        first.start();
        first.cancel();
        assertTrue(first.isEnabled());

        // A view made with remain_last_counter set starts disabled, which the test takes as taking
        // up the countdown started above; a view built without the attribute starts enabled.
        CodeTextView resumed = new CodeTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.remain_last_counter, "true").build());
        assertFalse(resumed.isEnabled());
        CodeTextView plain = new CodeTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        assertTrue(plain.isEnabled());
    }
}
