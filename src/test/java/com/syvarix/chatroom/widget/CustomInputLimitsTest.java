/*
 * Builds the app's input widgets in a Robolectric activity and checks their length limits through
 * the text and the R.id.tv_count counter. SingleLineEditView is checked with its default limit,
 * with a limit raised through setMaxLength, and through its clear button. CustomEditTextView is
 * inflated from a real layout, so its limit and hint come from XML attributes.
 */
package com.syvarix.chatroom.widget;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britetix.androidlib.util.Utils;
import com.syvarix.chatroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The length limits and counters of the app's own text inputs (nickname, remark, skill texts). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomInputLimitsTest {

    private Activity activity;

    @Before
    public void setUp() {
        Utils.initApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * The counter shows "length/limit", for example "3/10".
     */
    private static String count(View view) {
        return ((TextView) view.findViewById(R.id.tv_count)).getText().toString();
    }

    @Test
    public void singleLineEditRollsBackAnEditOverItsLimit() {
        SingleLineEditView view = new SingleLineEditView(activity);
        EditText input = view.findViewById(R.id.et_input);
        input.setText("abc");
        // The default limit here is 10.
        assertEquals("3/10", count(view));
        // 3 + 8 = 11 characters exceed 10, so the whole append is undone rather than cut at 10.
        input.append("12345678");
        assertEquals("abc", view.getText());

        // With a limit of 12 the same 11 characters fit.
        view.setMaxLength(12);
        input.append("12345678");
        assertEquals("abc12345678", view.getText());
        assertEquals("11/12", count(view));
        // The clear button empties the text, and the counter follows.
        view.findViewById(R.id.iv_clear).performClick();
        assertEquals("", view.getText());
        assertEquals("0/12", count(view));
    }

    @Test
    public void customEditTakesItsLimitAndHintFromTheLayout() {
        // The order remark input: app:edit_max_length="50".
        View root = LayoutInflater.from(activity).inflate(R.layout.order_edit_remark_fragment, null);
        CustomEditTextView remark = root.findViewById(R.id.input_remark);
        assertEquals(activity.getString(R.string.order_remark_hint), remark.mInputEt.getHint().toString());
        StringBuilder longText = new StringBuilder();
        // 60 characters, 10 over the layout's limit.
        for (int i = 0; i < 60; i++) {
            longText.append('字');
        }
        remark.setText(longText.toString());
        // The text is cut to its first 50 characters, whereas SingleLineEditView rolls the edit
        // back.
        assertEquals(50, remark.getText().length());
        assertEquals("50/50", count(remark));
    }
}
