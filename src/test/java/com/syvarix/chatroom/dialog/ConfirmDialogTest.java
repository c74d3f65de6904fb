/*
 * Checks ConfirmDialog under Robolectric. It builds a dialog with an empty title and only a
 * confirm listener, then finds it through ShadowDialog. It asserts the default title, the hidden
 * cancel button, the listener being run and the dialog being closed after the confirm tap.
 */
package com.syvarix.chatroom.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.syvarix.chatroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The confirm dialog the room and skill screens ask with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogTest {

    @Test
    public void confirmRunsTheActionThenClosesAndEmptyTitleKeepsTheDefault() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> calls = new ArrayList<>();
        new ConfirmDialog.Builder(activity).setTitle("").setText("确定删除吗？")
                .setOnConfirmClick(v -> calls.add("confirm")).show();
        // show() must run first: getLatestDialog returns the most recent dialog shown in this
        // Robolectric environment.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Only a confirm listener was set, and the test expects tv_cancel to be GONE in that case.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());

        // The click listener runs inside performClick, so calls is filled before the assertion
        // reads it.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("[confirm]", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
