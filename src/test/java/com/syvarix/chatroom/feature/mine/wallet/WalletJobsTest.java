/*
 * Robolectric tests of the wallet flows, each run against a fresh StubServer whose store they seed
 * or read directly. openWallet logs user 1 in by issuing a token and saving the record as
 * UserInfo. It then starts WalletActivity from the intent the app's own startActivity builds, and
 * waits for the balance to appear. The helpers top, text, click and type always act on the
 * fragment currently in the container, so after each navigation the same calls address the new
 * screen. Every asynchronous step is awaited by polling with the main looper drained, and each
 * wait is allowed ten seconds before the test fails.
 */
package com.syvarix.chatroom.feature.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britetix.androidlib.fragment.SupportFragmentManager;
import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.britetix.androidlib.net.utils.parse.GsonUtil;
import com.britetix.androidlib.widget.LoginInputView;
import com.google.gson.JsonObject;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;
import com.syvarix.chatroom.feature.mine.membercenter.model.NobleRankModel;
import com.syvarix.chatroom.feature.mine.profile.ProfileJobsTest;
import com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.UpdateWithdrawPwdFragment;
import com.syvarix.chatroom.feature.mine.wallet.view.WalletActivity;
import com.syvarix.chatroom.feature.room.model.ChatRoomModel;
import com.syvarix.chatroom.helper.smartrefreshlayout.RefreshRecycleView;
import com.syvarix.chatroom.utils.MapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, account details, withdraw password, withdrawal and Alipay account, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Replaced in every test by start, so no store data carries over between tests.
     */
    private StubServer server;
    private WalletActivity activity;

    /** A fresh server each test (user 1 holds 5000 coins, 1500 withdrawable), the user logged in as the app stores it. */
    @Before
    public void start() {
        server = StubServer.start();
        // Set before any screen or model is used in the test.
        System.setProperty("chatroom.server", server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void login() {
        // Issues a token for the store's user 1 record, then saves that record, parsed as
        // UserInfo, as the logged-in user; no login screen is involved.
        JsonObject user = server.store.user(1);
        server.store.issueToken(user);
        GsonUtil.convertJson2Bean(user.toString(), UserInfo.class).save();
    }

    /**
     * Polls the condition, draining queued main-looper work and sleeping 10 ms between checks. If
     * ten seconds pass without the condition holding, the assertion fails with "timed out"; an
     * interrupt also fails the test.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Started as the app starts it (WalletActivity.startActivity), loaded from the server. */
    private void openWallet(String balance) {
        login();
        // A plain activity serves only as the caller whose started intent is captured, so
        // WalletActivity gets the extras the app's own starter puts in.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WalletActivity.Companion.startActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        activity = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        // The balance text showing the expected value is the sign that the wallet data has arrived
        // from the server.
        await(() -> balance.equals(text(R.id.tv_money)));
    }

    /** The view of the fragment on top of the container. */
    private View top() {
        // Asks the fragment manager for the fragment now in the container, so after each fragment
        // change the helpers look inside the newest screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private String text(int id) {
        TextView view = top().findViewById(id);
        // A missing view reads as the empty string, so await conditions can compare text before
        // the screen exists instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    private void click(int id) {
        top().findViewById(id).performClick();
        // Idling the main looper lets work posted by the click, such as fragment transactions, run
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** As the settings screen opens it. */
    private void openPasswordScreen() {
        // Pushes the withdraw password fragment onto the wallet's own container, passing true to
        // startFragment.
        new SupportFragmentManager.Builder(activity).setFragment(UpdateWithdrawPwdFragment.Companion.newInstance())
                .setContainerViewId(R.id.container).build().startFragment(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 忘记密码 on the password screen: the phone's code stands for the password. */
    private void forgotPassword() {
        // The number typed here is the one whose code is later read back with codeFor, so the two
        // must match.
        click(R.id.tv_forget);
        ((LoginInputView) top().findViewById(R.id.input_account)).setInputContent("13800000001");
        top().findViewById(R.id.input_code).findViewById(R.id.tv_get_code).performClick();
        // The code is read from the server once it has recorded one for this number, then typed in
        // place of the password.
        await(() -> server.codeFor("13800000001") != null);
        ((LoginInputView) top().findViewById(R.id.input_code)).setInputContent(server.codeFor("13800000001"));
        click(R.id.tv_next);
    }

    @Test
    public void walletShowsTheBalanceTheServerHolds() {
        server.store.user(1).addProperty("balance", 4321);
        openWallet("4321");
        // The balance is saved into the local UserInfo as well as shown on screen.
        assertEquals(4321, UserInfo.Companion.getUserInfo().getBalance());
    }

    @Test
    public void rechargeStaysUnpaidAndTheBalanceIsUnchanged() {
        openWallet("5000");
        click(R.id.tv_charge_now);
        // Waits for the cancellation toast; the payment record is still expected on the server
        // afterwards, in its unpaid status.
        awaitToast("已取消充值");
        // The first payment in this test's fresh store.
        JsonObject payment = server.store.list("payments").get(0).getAsJsonObject();
        assertEquals("WAIT_BUYER_PAY", payment.get("status").getAsString());
        assertEquals("6.00", payment.get("amount").getAsString());
        // Neither the store's balance nor the displayed one changes when the payment is cancelled.
        assertEquals(5000, server.store.user(1).get("balance").getAsLong());
        assertEquals("5000", text(R.id.tv_money));
    }

    /** A record of user 1's account, made today. */
    private void addDetailToday(int id, int type, String typeName) {
        // tradeDate is the current time in epoch milliseconds, so every record added this way
        // falls on today's date.
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("memberId", 1);
        d.addProperty("tradeType", type);
        d.addProperty("tradeTypeName", typeName);
        d.addProperty("tradeDate", System.currentTimeMillis());
        server.store.list("accountDetails").add(d);
    }

    @Test
    public void detailListFiltersByType() {
        for (int type : new int[]{5, 6}) {
            // Ids equal the type: record 5 has type 5 and record 6 has type 6, each with its own
            // type name.
            addDetailToday(type, type, type == 5 ? "提现" : "充值");
        }
        openWallet("5000");
        click(R.id.ll_title_bar_right);
        RefreshRecycleView list = top().findViewById(R.id.rv_detail_refresh);
        await(() -> list.getAdapter().getData().size() == 2);

        click(R.id.tv_title);
        RecyclerView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_details_r);
        // The popup lists seven type entries. The one at index 5 filters the list down to the
        // single type-5 record, and that record's name then becomes the title.
        await(() -> types.getChildCount() == 7);
        types.getChildAt(5).findViewById(R.id.ll_view).performClick();
        await(() -> list.getAdapter().getData().size() == 1);
        assertEquals("提现", text(R.id.tv_title));

        // The adapter can hold data before its rows are laid out, so the test waits for a drawn
        // row before clicking it.
        await(() -> list.getContentView().getChildCount() > 0);
        list.getContentView().getChildAt(0).performClick();
        await(() -> top().findViewById(R.id.tv_detail_transaction_type_text) != null);
        assertEquals("提现", text(R.id.tv_detail_transaction_type_text));
    }

    @Test
    public void detailListLoadsTheDaysNextPageWhenPulledUp() {
        // Twelve records of one type, all dated today.
        for (int id = 1; id <= 12; id++) {
            addDetailToday(id, 6, "充值");
        }
        openWallet("5000");
        click(R.id.ll_title_bar_right);
        RefreshRecycleView list = top().findViewById(R.id.rv_detail_refresh);
        // The first page holds ten of the twelve records.
        await(() -> list.getAdapter().getData().size() == 10);
        // Scrolls to the last loaded row, so the drag starts at the bottom of the list.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        // A finger drags the list up from its bottom and lets go.
        View layout = (View) list.getContentView().getParent();
        long t = SystemClock.uptimeMillis();
        int h = layout.getHeight();
        // For a layout 1000 px high these are 900, 800, 500 and 100, an upward drag over most of
        // the layout.
        int[] ys = {h * 9 / 10, h * 8 / 10, h / 2, h / 10};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // A down event at t, then moves at t+10, t+20 and t+30, all at x 100.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
        }
        // A release at t+50 at the last y finishes the gesture: 10 + 2 records make the 12 awaited
        // next.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, ys[3], 0));
        // Page 2 holds the day's last two records, not page 1 again.
        await(() -> list.getAdapter().getData().size() == 12);
    }

    /** An answer that fails the test when the server refuses. */
    private static <T> Callback<T> answered() {
        // onFailure throws, so a refused request fails the test on whatever thread delivers it. A
        // successful response is ignored, and the test checks the store instead.
        return new Callback<T>() {
            @Override
            public void onResponse(T response) {
            }

            @Override
            public void onFailure(ResponseFailure response) {
                throw new AssertionError(response.getMsg());
            }
        };
    }

    @Test
    public void aBoughtRankAndASentGiftOpenTheirDetails() {
        login();
        ArrayMap<String, Object> params = MapUtils.INSTANCE.getEmptyMap();
        params.put("degreeId", 1);
        params.put("paymentType", 1);
        // Orders degree 1 with payment type 1 through the model rather than a screen; the balance
        // dropping from 5000 to 4700 shows the order went through.
        NobleRankModel.INSTANCE.orderNow(params, answered());
        await(() -> server.store.user(1).get("balance").getAsLong() == 4700);
        // A 棒棒糖 (10 coins) to 阿杰 in 小鹿's room, as the room's gift window sends it.
        ArrayMap<String, Object> gift = MapUtils.INSTANCE.getEmptyMap();
        gift.put("roomNo", "100001");
        gift.put("giftId", 2);
        gift.put("giftNum", 1);
        gift.put("userNames", "[\"cr2\"]");
        ChatRoomModel.INSTANCE.sendGift(gift, answered());
        // 4700 − 10 = 4690 after the gift.
        await(() -> server.store.user(1).get("balance").getAsLong() == 4690);
        openWallet("4690");
        click(R.id.ll_title_bar_right);
        RefreshRecycleView list = top().findViewById(R.id.rv_detail_refresh);
        // Two records and at least two drawn rows; the gift is newest and sits in row 0, so row 1
        // is the rank purchase.
        await(() -> list.getAdapter().getData().size() == 2 && list.getContentView().getChildCount() > 1);
        list.getContentView().getChildAt(1).performClick();
        await(() -> activity.findViewById(R.id.tv_gifts_name) != null);
        // The purchase's detail screen shows the name of the bought rank.
        assertEquals("骑士", ((TextView) activity.findViewById(R.id.tv_gifts_name)).getText().toString());

        // The gift, newest: spent as negative; its detail has a trade number and 阿杰's profile behind the party row.
        View sent = list.getContentView().getChildAt(0);
        assertEquals("-10.0币", ((TextView) sent.findViewById(R.id.tv_detail_money)).getText().toString());
        sent.performClick();
        await(() -> "阿杰".equals(text(R.id.tv_gifts_party_id)));
        assertEquals("收礼人", text(R.id.tv_gifts_party_title));
        // Only checks that a trade number is shown, not its value.
        assertFalse(text(R.id.tv_gifts_transaction_order_text).isEmpty());
        click(R.id.ll_gifts_party);
        // The party row starts an activity carrying member id 2, the gift's recipient, as the
        // "LONG" extra.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getLongExtra("LONG", 0));
    }

    @Test
    public void settingThePasswordThenWithdrawingShowsTheResultWithTheAmount() {
        // Gives user 1's server record an account number before the withdrawal starts.
        server.store.user(1).addProperty("alipayNo", "13800000001");
        openWallet("5000");
        openPasswordScreen();
        // A single entry sets the first password, and the success toast confirms the server
        // accepted it.
        type(R.id.et_input, "123456");
        awaitToast("设置成功");

        click(R.id.cl_withdraw);
        type(R.id.et_apply_money, "200");
        click(R.id.tv_withdraw);
        // The same et_input id, now in the password prompt of the withdrawal.
        type(R.id.et_input, "123456");
        await(() -> top().findViewById(R.id.tv_withdraw_money) != null);
        // The result screen shows "¥20" for the 200 entered.
        await(() -> "¥20".equals(text(R.id.tv_withdraw_money)));
        // The withdrawable amount: 1500 − 200 = 1300.
        assertEquals(1300, server.store.user(1).get("pickMoney").getAsLong());
    }

    @Test
    public void aForgottenPasswordIsVerifiedByPhoneAndTheWithdrawalShowsItsResult() {
        server.store.user(1).addProperty("alipayNo", "13800000001");
        openWallet("5000");
        click(R.id.cl_withdraw);
        type(R.id.et_apply_money, "200");
        click(R.id.tv_withdraw);
        // No password has been set in this test, so phone code verification takes the password's
        // place.
        forgotPassword();
        // The result screen is looked up on the whole activity rather than through top().
        await(() -> activity.findViewById(R.id.tv_withdraw_money) != null);
        assertEquals(1300, server.store.user(1).get("pickMoney").getAsLong());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndThePhoneCodeAllowsANewOne() {
        openWallet("5000");
        openPasswordScreen();
        type(R.id.et_input, "123456");
        awaitToast("设置成功");
        openPasswordScreen();
        // With a password already set, the reopened screen asks for the current one.
        assertEquals("输入原提现密码", text(R.id.tv_tip));
        type(R.id.et_input, "654321");
        // The toast carries the server's refusal message, and the screen stays on the same step.
        awaitToast("提现密码错误");
        assertEquals("输入原提现密码", text(R.id.tv_tip));

        forgotPassword();
        // After phone verification, the screen asks for a new password without the old one.
        await(() -> "设置新提现密码".equals(text(R.id.tv_tip)));
        type(R.id.et_input, "111111");
        // The password is entered twice: the second entry confirms the first.
        type(R.id.et_input, "111111");
        awaitToast("设置成功");
    }

    @Test
    public void bindingAnAccountShowsItOnTheAccountScreen() {
        openWallet("5000");
        click(R.id.cl_withdraw);
        click(R.id.tv_alipay);
        ((LoginInputView) top().findViewById(R.id.input_name)).setInputContent("王小鹿");
        ((LoginInputView) top().findViewById(R.id.input_account)).setInputContent("deer@example.com");
        // Saves the name and account typed into the bind form.
        click(R.id.tv_save);
        // The account screen is showing once its account number view exists.
        await(() -> top().findViewById(R.id.tv_account_no) != null);
        assertEquals("王小鹿", text(R.id.tv_account_name));
        assertEquals("deer@example.com", text(R.id.tv_account_no));
        // The bound account is also stored on user 1's server record.
        assertEquals("deer@example.com", server.store.user(1).get("alipayNo").getAsString());

        // 更换, the password forgotten: verified by phone, the account form opens.
        click(R.id.ll_title_bar_right);
        // The title bar's right button on the account screen begins the change, and verification
        // comes first.
        forgotPassword();
        // Waits until the form's name field is actually on screen, not merely present in the
        // hierarchy.
        await(() -> activity.findViewById(R.id.input_name) != null && activity.findViewById(R.id.input_name).isShown());
    }
}
