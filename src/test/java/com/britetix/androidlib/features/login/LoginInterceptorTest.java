/*
 * Calls checkLoginWithVerifyCode with one bad input at a time. Each refusal must return false and
 * leave its own toast, read back through Robolectric's ShadowToast.
 */
package com.britetix.androidlib.features.login;

import android.app.Application;

import com.britetix.androidlib.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone and code checks before binding a phone; each refusal says why. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginInterceptorTest {

    private final LoginInterceptor interceptor = new LoginInterceptor();

    @Before
    public void setUp() {
        Utils.initApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the latest toast is read, so each refused call must show a new one; otherwise the
     * message from the previous call would be compared.
     */
    private void assertRefused(String phone, String code, String toast) {
        assertFalse(interceptor.checkLoginWithVerifyCode(phone, code));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesEachBadInputAndAcceptsAGoodOne() {
        // Cases in order: empty phone, a 7-digit phone, empty code, a 2-digit code. Then an
        // 11-digit phone with a 6-digit code passes. The exact length limits between these values
        // are not pinned.
        assertRefused("", "1234", "请输入手机号");
        assertRefused("1380000", "1234", "请输入正确的手机号");
        assertRefused("13800000000", "", "请输入验证码");
        assertRefused("13800000000", "12", "请输入正确的验证码");
        assertTrue(interceptor.checkLoginWithVerifyCode("13800000000", "123456"));
    }
}
