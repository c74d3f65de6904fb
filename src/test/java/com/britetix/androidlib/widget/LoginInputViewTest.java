/*
 * Robolectric tests of LoginInputView built from attribute sets inside an AppCompatActivity. They
 * check how the name label, the password toggle, the verify-code button and the clear button
 * follow the attributes, and how typed text is filtered and capped. Child views are reached by
 * their layout ids.
 */
package com.britetix.androidlib.widget;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.britetix.androidlib.R;
import com.britetix.androidlib.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The login input's attributes and its input checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginInputViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        Utils.initApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
    }

    @Test
    public void passwordInputDropsChineseAndTogglesTheClearButton() {
        LoginInputView view = new LoginInputView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.input_name, "密码")
                .addAttribute(R.attr.is_show_must, "true")
                .addAttribute(R.attr.inputType, "password")
                .addAttribute(R.attr.input_length, "6")
                .build());
        TextView name = view.findViewById(R.id.tv_input_name);
        // is_show_must appends "*" to the name "密码", making the label three characters long, so
        // the span between indexes 2 and 3 covers only the asterisk and must be a
        // ForegroundColorSpan.
        assertEquals("密码*", name.getText().toString());
        assertNotNull(((Spanned) name.getText()).getSpans(2, 3, ForegroundColorSpan.class)[0]);
        // inputType password shows the cb_encode toggle, while tv_get_code stays hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.cb_encode).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv_get_code).getVisibility());

        // "ab密码12" loses its two Chinese characters and becomes "ab12"; any text makes iv_clear
        // visible.
        view.getInputEt().setText("ab密码12");
        assertEquals("ab12", view.getInputContent());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_clear).getVisibility());
        // input_length 6 cuts "1234567890" to its first six characters, "123456".
        view.getInputEt().setText("1234567890");
        assertEquals("123456", view.getInputContent());

        // Clicking iv_clear empties the input and hides the clear button again.
        view.findViewById(R.id.iv_clear).performClick();
        assertEquals("", view.getInputContent());
        assertEquals(View.GONE, view.findViewById(R.id.iv_clear).getVisibility());
    }

    @Test
    public void verifyCodeButtonShowsAndStartsCountingDown() {
        // verify_code_visibility true shows tv_get_code, and startCountDown then disables it.
        LoginInputView view = new LoginInputView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.verify_code_visibility, "true")
                .build());
        View code = view.findViewById(R.id.tv_get_code);
        assertEquals(View.VISIBLE, code.getVisibility());
        view.startCountDown();
        assertEquals(false, code.isEnabled());
    }
}
