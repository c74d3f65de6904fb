/*
 * Tests the update dialog under Robolectric for three update status values, each fed in through a
 * Gson-parsed UpdateBean. A helper builds each dialog with a listener that appends to the shared
 * calls list, so asserting on that list checks which callbacks fired and in what order. One test
 * walks status 2 through click, progress, a rejected value, failure and close. The other checks
 * that status 3 hides close and ignores Back, and that status 1 dismisses while only being
 * constructed.
 */
package com.syvarix.chatroom.dialog;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.britetix.androidlib.features.update.util.UpdateBean;
import com.britetix.androidlib.util.Utils;
import com.google.gson.Gson;
import com.syvarix.chatroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The update dialog for an optional, a forced and no update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckUpdateDialogTest {

    /**
     * JUnit creates a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        Utils.initApplication(RuntimeEnvironment.getApplication());
        // setupActivity creates, starts and resumes the activity, giving the dialog a live context
        // to show in.
        activity = Robolectric.setupActivity(Activity.class);
    }

    private CheckUpdateDialog dialog(int status) {
        // Only the status varies; the fixed versionName "1.2.0" becomes the "V1.2.0" suffix
        // asserted in the title.
        UpdateBean bean = new Gson().fromJson("{\"updateStatus\":" + status
                + ",\"versionName\":\"1.2.0\",\"updateDesc\":\"修复问题\"}", UpdateBean.class);
        return new CheckUpdateDialog(activity, bean, new CheckUpdateDialog.OnUpdateListener() {
            @Override
            public void onDialogDismiss() {
                calls.add("dismiss");
            }

            @Override
            public void onUpdateClick() {
                calls.add("update");
            }
        });
    }

    private static int visibility(CheckUpdateDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void optionalUpdateDownloadsWithProgressAndOffersRetryAndCloseOnFailure() {
        CheckUpdateDialog dialog = dialog(2);
        dialog.show();
        assertEquals("发现新版本 V1.2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, visibility(dialog, R.id.ib_close));

        // The click fires onUpdateClick once and hides both the button and close while
        // downloading.
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("[update]", calls.toString());
        assertEquals(View.GONE, visibility(dialog, R.id.btn_update));
        assertEquals(View.GONE, visibility(dialog, R.id.ib_close));
        dialog.setProgress(40);
        assertEquals("40%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        try {
            // 101 is above 100, so it must throw and leave the stored progress at 40.
            dialog.setProgress(101);
            fail();
        } catch (RuntimeException expected) {
            assertEquals(40, dialog.getProgress());
        }

        dialog.showFailed();
        assertEquals("点击重试", ((TextView) dialog.findViewById(R.id.btn_update)).getText().toString());
        assertEquals(View.VISIBLE, visibility(dialog, R.id.ib_close));
        dialog.findViewById(R.id.ib_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[update, dismiss]", calls.toString());
    }

    @Test
    public void forcedUpdateCannotBeClosedAndNoUpdateClosesAtOnce() {
        CheckUpdateDialog forced = dialog(3);
        forced.show();
        assertEquals(View.GONE, visibility(forced, R.id.ib_close));
        // Both halves are sent because the platform Dialog acts on Back only when an up event
        // follows a tracked down event.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isShowing());
        forced.showFailed();
        assertEquals(View.GONE, visibility(forced, R.id.ib_close));

        // Construction alone, without show, fires onDialogDismiss; the forced dialog added
        // nothing, so only "dismiss" is recorded.
        dialog(1);
        assertEquals("[dismiss]", calls.toString());
    }
}
