/*
 * Runs AliPayHelper.startPayTask against PayTask, whose static paidForTests flag decides the
 * outcome, and records each callback as one string in outcome. pay initialises Utils, builds an
 * activity and starts the payment. It then idles the main looper until a callback lands or about
 * five seconds pass, and returns the first outcome or null. The @After reset keeps a paid flag set
 * by one test from carrying into the next, since the flag is static.
 */
package com.syvarix.chatroom.helper.alipay;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.britetix.androidlib.util.Utils;
import com.syvarix.chatroom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Paying with Alipay: AliPayHelper reads the result of the (stand-in) PayTask. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliPayHelperTest {
    /**
     * Filled by the callbacks below; pay clears it before each payment.
     */
    private final List<String> outcome = new ArrayList<>();

    private final AliPayHelper helper = new AliPayHelper(new AliPayHelper.AliPayCallback() {
        @Override
        public void onSuccess(String payResultInfo) {
            outcome.add("paid " + payResultInfo);
        }

        @Override
        public void onCancel() {
            outcome.add("cancel");
        }

        @Override
        public void onFailed() {
            outcome.add("failed");
        }
    });

    @After
    public void unpaid() {
        PayTask.paidForTests = false;
    }

    private String pay(String order) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Utils.initApplication(app);
        outcome.clear();
        helper.startPayTask(Robolectric.buildActivity(Activity.class).setup().get(), order);
        // 250 rounds of 20 ms is roughly 5 s. The main looper is idled each round so that
        // callbacks posted to it can run.
        for (int i = 0; i < 250 && outcome.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // null when no callback came in time, so a timeout shows up as a mismatch in assertEquals.
        return outcome.isEmpty() ? null : outcome.get(0);
    }

    @Test
    public void anUnpaidOrderIsNotReportedPaid() throws Exception {
        assertEquals("cancel", pay("out_trade_no=7"));
        // The cancel path also shows the pay_cancel toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidOrderPassesOnItsResult() throws Exception {
        PayTask.paidForTests = true;
        // On success the callback receives the order string, which is prefixed with "paid ".
        assertEquals("paid out_trade_no=7", pay("out_trade_no=7"));
    }
}
