/*
 * Drives the order flow end to end with Robolectric, against a StubServer that each test starts
 * fresh. A buyer places an order through the pay screen. The tests then compare the server store's
 * orders and balances with what the order list, the detail screen and the push popup show. Screens
 * are opened by letting a bare Activity start them and then building the intent it fired. await
 * polls while draining the main looper, because server replies arrive asynchronously. placeOrder
 * has to run before orderId, openList or openDetail, since these expect one stored order. Steps
 * the UI is not meant to take here are made by editing the stored order JSON directly.
 */
package com.syvarix.chatroom.feature.order;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britetix.androidlib.net.utils.parse.GsonUtil;
import com.google.gson.JsonObject;
import com.huawei.hms.support.api.push.PushReceiver;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.OrderBean;
import com.syvarix.chatroom.feature.mine.ordermanage.view.OrderManageActivity;
import com.syvarix.chatroom.feature.mine.profile.ProfileJobsTest;
import com.syvarix.chatroom.feature.order.detail.view.OrderDetailActivity;
import com.syvarix.chatroom.feature.order.dialog.OrderDialogActivity;
import com.syvarix.chatroom.feature.order.pay.view.PayOrderActivity;
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView;
import com.syvarix.chatroom.widget.CustomEditTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;
import server.im.ImHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order for user 1's skill placed, listed, worked through, rated and shown in the popup. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Holds the server whose in-memory store the tests read and edit directly. start replaces it
     * for every test and stop shuts it down.
     */
    private StubServer server;

    /** A fresh server each test: user 1 offers 娱乐陪玩 at 20 coins a half hour; user 2 holds 800 coins. */
    @Before
    public void start() {
        // The IM hub is reset before a new server starts, so each test begins from the hub's
        // initial state.
        ImHub.reset();
        server = StubServer.start();
        // Set before any screen is built, so every screen a test opens is created after this
        // test's server address is in place.
        System.setProperty("chatroom.server", server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void login(long id) {
        // The token is issued on the store's own user JSON before it is converted. The saved
        // UserInfo therefore carries the token the server now expects, and the app acts as this
        // user.
        JsonObject user = server.store.user(id);
        server.store.issueToken(user);
        GsonUtil.convertJson2Bean(user.toString(), UserInfo.class).save();
    }

    private static void await(BooleanSupplier done) {
        // Polls for up to 10 seconds. Each round idles the main looper so posted callbacks run,
        // then sleeps 10 ms so background network threads can finish. It fails with "timed out"
        // once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being swallowed, so the
                // loop never spins on without its sleep.
                throw new AssertionError(e);
            }
        }
    }

    private static Activity caller() {
        // A plain, already set-up Activity that only serves as the source of startActivity calls,
        // so the intent the app builds can be captured from it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        // Consumes the next intent started from `from` and builds the real activity from it. Each
        // call must therefore follow exactly one start, or it picks up a stale intent or null.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The view of the fragment on top of the activity's container. */
    private static View top(FragmentActivity activity) {
        // The last fragment in the manager's list is taken as the one on top. An empty list would
        // throw here.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // Idling after the click lets handlers and dialogs posted by the click run before the next
        // step inspects the screen.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The buyer orders one half hour of user 1's first sub-type an hour from now through the pay screen. */
    private PayOrderActivity placeOrder(long buyer) {
        return placeOrder(buyer, R.id.rb_balance);
    }

    private PayOrderActivity placeOrder(long buyer, int payWay) {
        // Returns as soon as the order button is clicked, without waiting for the server. Callers
        // await the stored order or the next screen themselves.
        login(buyer);
        Activity caller = caller();
        PayOrderActivity.Companion.startActivity(caller, 1L);
        PayOrderActivity pay = open(PayOrderActivity.class, caller);
        // Waiting for the unit price proves user 1's skill has loaded before any field is touched.
        await(() -> "20币/半小时".equals(text(pay.getWindow().getDecorView(), R.id.tv_order_single_price)));
        click(pay.findViewById(R.id.item_serve_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // collect adds the picker's 确定 button before the wheels. Index 0 is therefore the button
        // and 1 to 5 are month, day, hour, minute and second, so index 3 is the hour wheel.
        NumberPicker hour = (NumberPicker) wheels.get(3);   // month, day, hour, minute, second
        // The change listener is called directly, since NumberPicker.setValue does not notify it.
        // The hour moves forward by one, giving the requested time an hour from now.
        shadowOf(hour).getOnValueChangeListener().onValueChange(hour, hour.getValue(), hour.getValue() + 1);
        // Index 0 is the 确定 button, which confirms the picked time and closes the picker.
        click(wheels.get(0));
        ((RadioButton) pay.findViewById(payWay)).setChecked(true);
        click(pay.findViewById(R.id.tv_order_now));
        return pay;
    }

    /** The picker's 确定, then its wheels in order. */
    private static void collect(View root, List<View> out) {
        // Depth-first and in child order. A NumberPicker is matched before the ViewGroup branch,
        // so its inner views are never searched. The && binds tighter than ||, so the 确定 check
        // applies only to TextViews.
        if (root instanceof NumberPicker || root instanceof TextView && "确定".contentEquals(((TextView) root).getText())) {
            out.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }

    private long orderId() {
        // Takes the first stored order's id and throws if none has been stored yet.
        return server.store.list("orders").get(0).getAsJsonObject().get("id").getAsLong();
    }

    private OrderManageActivity openList(long user) {
        login(user);
        Activity caller = caller();
        OrderManageActivity.Companion.startActivity(caller);
        OrderManageActivity list = open(OrderManageActivity.class, caller);
        // Waits until the list's adapter holds exactly one row, which matches the single order
        // these tests place.
        await(() -> rows(list).getAdapter().getData().size() == 1);
        return list;
    }

    private static AutoRefreshView rows(Activity list) {
        return list.findViewById(R.id.recycle_view);
    }

    private static OrderDetailActivity openDetail(long orderId, String tip) {
        Activity caller = caller();
        OrderDetailActivity.Companion.startActivity(caller, orderId);
        OrderDetailActivity detail = open(OrderDetailActivity.class, caller);
        // The null check covers the time before the detail's layout is present. endsWith means
        // only the tail of the tip has to match.
        await(() -> detail.findViewById(R.id.tv_order_status_tip) != null
                && text(detail.getWindow().getDecorView(), R.id.tv_order_status_tip).endsWith(tip));
        return detail;
    }

    @Test
    public void orderPaidWithBalanceShowsInTheBuyersAndProvidersLists() {
        PayOrderActivity pay = placeOrder(2);
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // Price 20 taken from a balance of 800 leaves 780, both on the server and in the saved
        // user.
        assertEquals(780, server.store.user(2).get("balance").getAsLong());
        assertEquals(780, UserInfo.Companion.getUserInfo().getBalance());
        OrderManageActivity buyerList = openList(2);
        assertEquals("待接单", ((OrderBean) rows(buyerList).getAdapter().getItem(0)).getStatusShortComment());
        OrderManageActivity providerList = openList(1);
        // In the provider's list the first laid-out row shows the skill and the sub-type in
        // brackets.
        View row = rows(providerList).getContentView().getChildAt(0);
        assertEquals("王者荣耀", text(row, R.id.tv_skill_name));
        assertEquals("(娱乐陪玩)", text(row, R.id.tv_sub_skill_name));
    }

    @Test
    public void shortBalanceShowsTheServersMessage() {
        // 10 coins is below the 20-coin price. The pay screen labels the remaining 10, the
        // server's refusal is toasted, and no order is stored.
        server.store.user(3).addProperty("balance", 10);
        PayOrderActivity pay = placeOrder(3);
        assertEquals("余额支付（余额不足，剩余10币）", text(pay.getWindow().getDecorView(), R.id.rb_balance));
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store.list("orders").size());
    }

    /** Accepted from the list's status button, then started and finished in the row's detail. */
    @Test
    public void providerAcceptsStartsAndFinishesAndEachStatusShows() {
        placeOrder(2);
        // placeOrder does not wait for the server, so the stored order is awaited before the list
        // is opened.
        await(() -> server.store.list("orders").size() == 1);
        OrderManageActivity list = openList(1);
        View row = rows(list).getContentView().getChildAt(0);
        // Pressing the row's status button accepts the order. The test expects the row's short
        // status to become 开始 without reopening the list.
        click(row.findViewById(R.id.tv_order_status));
        await(() -> "开始".equals(((OrderBean) rows(list).getAdapter().getItem(0)).getStatusShortComment()));
        click(rows(list).getContentView().getChildAt(0).findViewById(R.id.cl_content_view));
        // Clicking the row's content starts the detail from the list activity itself, so the
        // intent is taken from the list.
        OrderDetailActivity detail = open(OrderDetailActivity.class, list);
        View screen = detail.getWindow().getDecorView();
        await(() -> "已接单，请按时开始服务".equals(text(screen, R.id.tv_order_status_tip)));
        // The same operator button first starts the service, then finishes it, and the tip text
        // changes after each press.
        click(screen.findViewById(R.id.btn_order_operator));
        await(() -> "服务进行中，完成后请结束订单".equals(text(screen, R.id.tv_order_status_tip)));
        click(screen.findViewById(R.id.btn_order_operator));
        await(() -> "服务已完成，等待对方评价".equals(text(screen, R.id.tv_order_status_tip)));
        // Finishing leaves status 10 on the server, and the still-open list is expected to catch
        // up to 已完成.
        assertEquals(10, server.store.list("orders").get(0).getAsJsonObject().get("status").getAsInt());
        await(() -> "已完成".equals(((OrderBean) rows(list).getAdapter().getItem(0)).getStatusShortComment()));
    }

    /** Left unpaid with Alipay; WeChat in the detail is refused and the balance pays nothing. */
    @Test
    public void weChatInTheDetailIsRefusedAndTheOrderStaysUnpaid() {
        // Choosing Alipay leaves the order unpaid, so the detail offers payment again with a
        // timeout tip.
        placeOrder(2, R.id.rb_alipay);
        await(() -> server.store.list("orders").size() == 1);
        OrderDetailActivity detail = openDetail(orderId(), "支付超时，订单将自动取消");
        ((RadioButton) detail.findViewById(R.id.rb_wechat)).setChecked(true);
        click(detail.findViewById(R.id.tv_order_now));
        await(() -> "暂不支持该支付方式".equals(ShadowToast.getTextOfLatestToast()));
        // The balance stays at 800 and the stored status stays at 1, so the refused method charged
        // nothing.
        assertEquals(800, server.store.user(2).get("balance").getAsLong());
        assertEquals(1, server.store.list("orders").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void buyerRatesTheFinishedOrder() {
        placeOrder(2);
        await(() -> server.store.list("orders").size() == 1);
        // Setting status 10 in the store skips the provider's steps and makes the order ready to
        // rate.
        server.store.list("orders").get(0).getAsJsonObject().addProperty("status", 10);
        OrderDetailActivity detail = openDetail(orderId(), "服务已完成，请评价本次服务");
        // The operator button opens the rating form as the top fragment. The comment is typed into
        // the custom view's inner EditText, and the title bar's right item submits.
        click(detail.findViewById(R.id.btn_order_operator));
        ((CustomEditTextView) top(detail).findViewById(R.id.input_remark)).mInputEt.setText("很耐心");
        click(top(detail).findViewById(R.id.ll_title_bar_right));
        await(() -> detail.findViewById(R.id.tv_rating) != null
                && "5分".equals(text(detail.getWindow().getDecorView(), R.id.tv_rating)));
        JsonObject order = server.store.list("orders").get(0).getAsJsonObject();
        // Rating moves the order to status 11 and stores score 5 with the typed comment. No score
        // is picked in this test.
        assertEquals(11, order.get("status").getAsInt());
        assertEquals(5, order.get("appraiseScore").getAsInt());
        assertEquals("很耐心", order.get("appraiseComment").getAsString());
    }

    @Test
    public void aRatingFromTheListShowsOnItsRow() {
        placeOrder(2);
        await(() -> server.store.list("orders").size() == 1);
        server.store.list("orders").get(0).getAsJsonObject().addProperty("status", 10);
        OrderManageActivity list = openList(2);
        click(rows(list).getContentView().getChildAt(0).findViewById(R.id.tv_order_status));
        // The rating form opened from the list's status button lives in the list's R.id.container.
        click(list.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.ll_title_bar_right));
        await(() -> "已评价".equals(((OrderBean) rows(list).getAdapter().getItem(0)).getStatusShortComment()));
    }

    @Test
    public void orderPushOpensThePopupWhoseConfirmOpensTheOrdersDetail() {
        placeOrder(2);
        await(() -> server.store.list("orders").size() == 1);
        login(1);
        Application app = RuntimeEnvironment.getApplication();
        // A push of type 2 whose data is the order id. It is sent as UTF-8 bytes in the push
        // message extra and limited to the app's own package.
        String push = "{\"type\":2,\"title\":\"新订单\",\"data\":\"" + orderId() + "\"}";
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_MESSAGE, push.getBytes(StandardCharsets.UTF_8)));
        Intent[] shown = new Intent[1];
        // Each call consumes one started intent, so the loop drops any other started activities
        // until the popup's intent shows up, and keeps it in shown[0].
        await(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null
                && OrderDialogActivity.class.getName().equals(shown[0].getComponent().getClassName()));
        OrderDialogActivity popup = Robolectric.buildActivity(OrderDialogActivity.class, shown[0]).setup().get();
        assertEquals("超时，订单将自动取消", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("娱乐陪玩", ((TextView) popup.findViewById(R.id.tv_sub_skill_name)).getText().toString());
        click(popup.findViewById(R.id.tv_confirm));
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The popup's confirm starts the detail with the order id under the "LONG" extra and then
        // finishes itself.
        assertEquals(orderId(), next.getLongExtra("LONG", 0));
        assertTrue(popup.isFinishing());
    }
}
