/*
 * Exercises the member centre's VIP and noble-rank tabs and the guard purchase screen under
 * Robolectric, against a fresh StubServer for each test, logged in as user 1. Screens open the way
 * the app opens them: a static starter runs on a plain caller activity, and the intent it started
 * builds the real one. root decides where text and click look up views. await pumps the main
 * looper until a condition holds. Balances are read back from the server's store, so each purchase
 * test checks both the screen and what the server charged.
 */
package com.syvarix.chatroom.feature.mine.membercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britetix.androidlib.net.utils.parse.GsonUtil;
import com.britetix.androidlib.util.FileUtils;
import com.google.gson.JsonObject;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.Navigator;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardDataBean;
import com.syvarix.chatroom.feature.mine.guard.view.GuardActivity;
import com.syvarix.chatroom.feature.mine.membercenter.view.MemberCenterActivity;
import com.syvarix.chatroom.feature.mine.membercenter.view.NobleRankFragment;
import com.syvarix.chatroom.feature.mine.profile.ProfileJobsTest;
import com.syvarix.chatroom.feature.web.WebUrlCommon;
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;
import server.im.ImHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member centre (VIP, noble ranks) and guards against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class MemberJobsTest {

    private StubServer server;
    private FragmentActivity activity;
    /** Where views are looked up: the activity, or the noble tab (both tabs have a tv_area_rank). */
    private View root;

    /** A fresh server each test: user 1 (cr1) holds 5000 coins and 1200 VIP experience. */
    @Before
    public void start() {
        ImHub.reset();
        server = StubServer.start();
        System.setProperty("chatroom.server", server.url());
        // The same logged-in state a login leaves: the server issues a token, and the user is
        // saved through UserInfo before any screen opens.
        JsonObject user = server.store.user(1);
        server.store.issueToken(user);
        GsonUtil.convertJson2Bean(user.toString(), UserInfo.class).save();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls done: it fails with "timed out" after 10 s; otherwise it runs the main looper's queued
     * work and sleeps 10 ms between checks.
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

    /** The activity the static starter asks for. */
    private FragmentActivity open(java.util.function.Consumer<Activity> starter, Class<? extends FragmentActivity> type) {
        // A bare Activity, used only as the context the starter starts from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(caller);
        // The intent the starter built, with its extras, opens the target through setup.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String text(int id) {
        View v = root.findViewById(id);
        // A view not found under root reads as empty text rather than throwing, so await
        // conditions can poll before the view exists.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        // Runs the work the click queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long balance() {
        // Read from the server's store, so it shows what the server actually charged.
        return server.store.user(1).get("balance").getAsLong();
    }

    private void openNobleTab() {
        activity = open(MemberCenterActivity.Companion::startActivity, MemberCenterActivity.class);
        ((RadioButton) activity.findViewById(R.id.rb_noble)).setChecked(true);
        Fragment center = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Takes the first child fragment that is a NobleRankFragment, and its view becomes root.
        root = center.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NobleRankFragment).findFirst().get().getView();
        // The button's text is the layout's until the ranks load; the privileges' title comes with them.
        await(() -> text(R.id.tv_privilege_tip).endsWith("特权") && "立即开通".equals(text(R.id.tv_order_now)));
    }

    @Test
    public void vipTabShowsTheServersLevelAndExperience() {
        activity = open(MemberCenterActivity.Companion::startActivity, MemberCenterActivity.class);
        // The VIP tab is shown by default, so the whole window is searched.
        root = activity.getWindow().getDecorView();
        await(() -> !text(R.id.tv_next_level).isEmpty());
        // 3800 is the 5000 − 1200 that remains up to the top of the current level's span.
        assertEquals("距离VIP3还需3800经验", text(R.id.tv_next_level));
        assertEquals("当前经验值：1200", text(R.id.tv_current_level));
        // 1200 experience lies 200 into level 2's span, from 1000 to 5000.
        SeekBar bar = root.findViewById(R.id.seek_bar);
        assertEquals(4000, bar.getMax());
        assertEquals(200, bar.getProgress());
    }

    @Test
    public void buyingARankWithBalanceTakesThePriceOrShowsTheServersMessage() {
        // 100 coins are too few for the rank, so the first order is refused and nothing is
        // charged.
        server.store.user(1).addProperty("balance", 100);
        openNobleTab();
        click(R.id.tv_order_now);
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, balance());

        server.store.user(1).addProperty("balance", 5000);
        click(R.id.tv_order_now);
        // 5000 − 4700 shows that the rank costs 300. The button switches to the renewal offer once
        // the purchase is recorded.
        await(() -> "240币续费".equals(text(R.id.tv_order_now)));
        assertEquals(4700, balance());
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals("杭州市第1名骑士", text(R.id.tv_area_rank));
        // Both the rank level and the balance are updated on the stored UserInfo.
        assertEquals(1, UserInfo.Companion.getUserInfo().getNobleRank().getLevel());
        assertEquals(4700, UserInfo.Companion.getUserInfo().getBalance());

        click(R.id.tv_share_rank);
        TextView rank = ShadowDialog.getLatestDialog().findViewById(R.id.tv_rank);
        assertEquals("爵位：骑士", rank.getText().toString());
        // Shared to WeChat: a shot of the card (with its QR code) saved where WeChat reads it.
        File shot = new File(FileUtils.getCompressPhotoDir(), "CR_1_rank.jpg");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx).performClick();
        // A non-zero length means the image was written to the file, not just created.
        await(() -> shot.length() > 0);
    }

    @Test
    public void nobleTabsExplanationIsTheMemberCentresPage() {
        openNobleTab();
        // The title bar's right action starts the web page whose URL is passed under
        // Navigator.URL.
        activity.findViewById(R.id.ll_title_bar_right).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebUrlCommon.MEMBER_CENTER_URL, web.getStringExtra(Navigator.URL));
    }

    @Test
    public void anAlipayPurchaseStaysUnpaid() {
        openNobleTab();
        click(R.id.tv_payment);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_alipay)).setChecked(true);
        assertEquals("支付宝支付", text(R.id.tv_payment));
        click(R.id.tv_order_now);
        await(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject payment = server.store.list("payments").get(0).getAsJsonObject();
        // The payment is created on the server but stays WAIT_BUYER_PAY. Nothing is charged, and
        // the button keeps its first-purchase text.
        assertEquals("WAIT_BUYER_PAY", payment.get("status").getAsString());
        assertEquals(5000, balance());
        assertEquals("立即开通", text(R.id.tv_order_now));
    }

    @Test
    public void buyingAGuardAddsTheBuyerToThatUsersGuardList() {
        // Opens the guard screen for user 2, whose account is cr2.
        activity = open(c -> GuardActivity.Companion.startActivity(c, 2, "cr2"), GuardActivity.class);
        root = activity.getWindow().getDecorView();
        AutoRefreshView list = activity.findViewById(R.id.rv_fresh);
        await(() -> "开通守护".equals(text(R.id.tv_guard_states)));
        // User 2 starts with no guards.
        assertEquals(0, list.getAdapter().getData().size());

        click(R.id.tv_guard_states);
        RecyclerView levels = activity.findViewById(R.id.rv_guard_level);
        // The levels list shows three items, and the second one is picked.
        await(() -> levels.getChildCount() == 3);
        levels.getChildAt(1).findViewById(R.id.csl_item).performClick();
        // Advances the looper clock by 100 ms after the selection, before the same button is
        // tapped again to buy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(R.id.tv_guard_states);
        await(() -> list.getAdapter().getData().size() == 1);
        List<?> guards = list.getAdapter().getData();
        assertEquals("小鹿", ((GuardDataBean) guards.get(0)).getNickName());
        assertEquals("白银守护", ((GuardDataBean) guards.get(0)).getGuardName());
        // 5000 − 4000 = 1000 coins taken for the chosen level.
        assertEquals(4000, balance());
        assertEquals("已守护", text(R.id.tv_guard_states));
    }
}
