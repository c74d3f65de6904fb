/*
 * Runs whole user journeys from MainActivity's launch under Robolectric, with the manifest's
 * application: the splash, the guide, login by phone code, third-party sign-in with phone binding,
 * account set-up, push registration, notification clicks and the Mine tab. Each test gets a fresh
 * StubServer and a reset ImHub. Every activity opened through open is recorded in opened and
 * destroyed after the test. Screens are driven by typing into and clicking their views, and await
 * pumps the main looper until the UI or the server's store shows the expected state. next follows
 * one screen to the next by building the activity from the intent the first one started.
 */
package com.syvarix.chatroom.feature.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britetix.androidlib.net.utils.parse.GsonUtil;
import com.britetix.androidlib.upload.oss.OssUploadManager;
import com.britetix.androidlib.util.ClickUtils;
import com.google.gson.JsonObject;
import com.huawei.hms.support.api.push.PushReceiver;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.StartApp;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;
import com.syvarix.chatroom.feature.login.view.BindPhoneFragment;
import com.syvarix.chatroom.feature.login.view.LoginActivity;
import com.syvarix.chatroom.feature.login.view.SetAccountFragment;
import com.syvarix.chatroom.feature.main.view.MainActivity;
import com.syvarix.chatroom.feature.main.view.MainFragment;
import com.syvarix.chatroom.feature.main.view.guide.GuideFragment;
import com.syvarix.chatroom.feature.mine.view.MyFragment;
import com.syvarix.chatroom.helper.AppSetting;
import com.syvarix.chatroom.push.PushUtils;
import com.syvarix.chatroom.utils.ConstellationUtil;
import com.syvarix.chatroom.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;
import server.im.ImHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch, logins, account set-up, push registration, notifications and the Mine tab from MainActivity as
 * launched (the manifest's App), against the server stand-in.
 * Users: 1 小鹿, 2 阿杰, 3 糖糖 (accounts set up).
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * A new instance for each test, so every test starts from the same initial users, with no
     * tokens, codes or follows left by an earlier test.
     */
    private StubServer server;
    /** Destroyed after the test, so that no screen is left listening to the app's events. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();


    @Before
    public void startServer() {
        // ImHub's shared state is cleared first, because the server behind it is new for each
        // test.
        ImHub.reset();
        server = StubServer.start();
        System.setProperty("chatroom.server", server.url());
    }

    @After
    public void stopServer() {
        // Ends the lifecycle of every recorded screen before the next test.
        // leavingDuringTheSplashOpensNoLogin destroys its own controller and never records it.
        opened.forEach(ActivityController::destroy);
        opened.clear();
        server.stop();
    }

    /**
     * Polls done: it fails with "timed out" after 10 s; otherwise it runs the main looper's queued
     * work and sleeps 10 ms between checks. An interrupt becomes an AssertionError.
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

    private static MainActivity launch() {
        return open(Robolectric.buildActivity(MainActivity.class));
    }

    private static <T extends Activity> T open(ActivityController<T> controller) {
        // Recorded before setup, so the controller is destroyed after the test even if create,
        // start or resume throws.
        opened.add(controller);
        return controller.setup().get();
    }

    /** Launches with the splash's second passed. */
    private static Fragment launchPastSplash(MainActivity main) {
        // Advances the main looper's clock by one second, which runs the splash's delayed switch;
        // the container then holds whatever fragment the splash chose.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static <T extends Activity> T next(ContextWrapper from, Class<T> type) {
        // Takes the next intent that from started, which Robolectric then drops from its queue.
        // Asserts that the intent targets type, then builds that activity from it so its extras
        // arrive as in a real start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(Robolectric.buildActivity(type, intent));
    }

    private static LoginActivity openLogin() {
        // With the guide pages off, the splash leads past the guide.
        AppSetting.INSTANCE.setShowGuidePages(false);
        MainActivity main = launch();
        launchPastSplash(main);
        // With no user stored, the splash finishes MainActivity and starts LoginActivity.
        assertTrue(main.isFinishing());
        return next(main, LoginActivity.class);
    }

    /** Stores user id logged in with a token the server issued, as login does. */
    private void login(long id) {
        AppSetting.INSTANCE.setShowGuidePages(false);
        // Takes the initial user with this id, has the server issue a token for it, and saves it
        // through UserInfo, so later launches and requests see a logged-in user.
        JsonObject user = server.store.user(id);
        server.store.issueToken(user);
        GsonUtil.convertJson2Bean(user.toString(), UserInfo.class).save();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; it returns null
     * when nothing under view matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The id may name an EditText itself, or a compound input whose inner field is R.id.et_input.
     */
    private static void type(View root, int id, String text) {
        View view = root.findViewById(id);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.et_input))).setText(text);
    }

    /** On the bind page that the sign-in opens, the phone and its SMS code, then 绑定并登录. */
    private void bindPhone(LoginActivity login, String phone) {
        // The sign-in result swaps the container's fragment asynchronously, so the form is only
        // read once BindPhoneFragment is there.
        await(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BindPhoneFragment);
        View form = login.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        type(form, R.id.input_account, phone);
        form.findViewById(R.id.input_code).findViewById(R.id.tv_get_code).performClick();
        // The server holds a code only after the get-code request has arrived.
        await(() -> server.codeFor(phone) != null);
        type(form, R.id.input_code, server.codeFor(phone));
        // Another test's tap of the same button, which it would take as a double tap, is forgotten as in a new process.
        ReflectionHelpers.setStaticField(ClickUtils.class, "sLastViewId", View.NO_ID);
        form.findViewById(R.id.tv_login).performClick();
    }

    /** The phone's WeChat answers the app's request through the app's WXEntryActivity. */
    private static void weChatAnswers(Activity from) {
        // The first intent the screen started goes to StartApp.WeChat.answer, and the second
        // creates WXEntryActivity. Only create runs, and this controller is not recorded in
        // opened.
        StartApp.WeChat.answer(shadowOf(from).getNextStartedActivity());
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(from).getNextStartedActivity()).create();
    }

    @Test
    public void leavingDuringTheSplashOpensNoLogin() {
        AppSetting.INSTANCE.setShowGuidePages(false);
        // Built without open, so it is not in opened; the test destroys it itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Two back presses during the splash, then the activity is torn down before the splash's
        // second has passed.
        main.onBackPressed();
        main.onBackPressed();
        controller.pause().stop().destroy();
        // The splash's delay now elapses with the activity already destroyed, so no activity may
        // have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageOpensLogin() {
        // The guide flag is left as set up, so the first launch shows GuideFragment in the
        // container at once.
        MainActivity main = launch();
        GuideFragment guide = (GuideFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        Fragment last = null;
        for (Fragment page : guide.getChildFragmentManager().getFragments()) {
            // The page whose BOOLEAN argument is true is taken as the last one; tapping its image
            // leaves the guide.
            if (page.getArguments().getBoolean("BOOLEAN")) last = page;
        }
        last.getView().findViewById(R.id.iv_guide).performClick();

        next(main, LoginActivity.class);
        // Leaving the guide clears the flag, so later launches skip the guide.
        assertFalse(AppSetting.INSTANCE.isShowGuidePages());
    }

    @Test
    public void secondLaunchWithoutUserOpensLogin() {
        // isShown is true only if the field and all of its ancestors are visible, so the phone
        // form is on screen.
        assertTrue(openLogin().findViewById(R.id.input_account).isShown());
    }

    @Test
    public void newPhoneLogsInWithTheSentCodeAndSetsUpTheAccount() {
        LoginActivity login = openLogin();
        View screen = login.findViewById(R.id.ll_login);
        type(screen, R.id.input_account, "13800000009");
        screen.findViewById(R.id.input_code).findViewById(R.id.tv_get_code).performClick();
        await(() -> server.codeFor("13800000009") != null);
        String code = server.codeFor("13800000009");
        // Builds a wrong code from the real one by adding one and wrapping within six digits:
        // "123456" becomes "123457", "000123" becomes "000124", and "999999" becomes "000000".
        type(screen, R.id.input_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        screen.findViewById(R.id.tv_login).performClick();
        // The server's message for a wrong code reaches the user as a toast, and the screen stays
        // on the login form.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, R.id.input_code, code);
        screen.findViewById(R.id.tv_login).performClick();
        // A phone unknown to the server leads on to the account set-up fragment.
        await(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SetAccountFragment);
        SetAccountFragment account = (SetAccountFragment) login.getSupportFragmentManager().findFragmentById(R.id.container);
        View form = account.getView();
        // The avatar: a photo picked in the gallery, uploaded with the keys the screen asked the server for as it opened.
        await(() -> server.store.stsKey(ReflectionHelpers.getField(OssUploadManager.getOssInstance(), "mSecurityToken")) != null);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×40 PNG is registered as the content that the picked URI resolves to.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(login.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        form.findViewById(R.id.iv_profile_photo).performClick();
        // Picks the second item of the dialog that the avatar opens, then answers the activity it
        // started with RESULT_OK and the URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        // The head image path is set asynchronously after that result arrives.
        await(() -> account.getMHeadImagePath() != null);
        type(form, R.id.input_account, "新朋友");
        form.findViewById(R.id.input_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirms the birthday picker with the date it opens on, finding its button by the label
        // text.
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        form.findViewById(R.id.tv_save).performClick();
        // Saving finishes LoginActivity once the server has accepted the account, and MainActivity
        // is started.
        await(login::isFinishing);

        MainActivity main = next(login, MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        JsonObject user = server.store.find("users", "phone", "13800000009");
        // The server record now holds the status, nickname and head image that were sent, and the
        // stored UserInfo points at the same image.
        assertEquals(2, user.get("status").getAsInt());
        assertEquals("新朋友", user.get("nickName").getAsString());
        assertEquals(user.get("headImg").getAsString(), UserInfo.Companion.getUserInfo().getProfileImage().getPath());
        // The birthday's sign, by the rule of the profile's birthday edit.
        assertEquals(ConstellationUtil.INSTANCE.getConstellation(user.get("birthday").getAsString()),
                UserInfo.Companion.getUserInfo().getConstellation());
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneThenSetsUpTheAccount() {
        // Installed before the click. weChatLoginEndsAsItsStandInSays shows that, without it, the
        // sign-in fails.
        StartApp.WeChat.install();
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_login_wx).performClick();
        weChatAnswers(login);
        bindPhone(login, "13800000010");
        await(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SetAccountFragment);
        // The openid stored on the new user is "wx_" followed by StartApp.WeChat.CODE, bound to
        // the phone that was just confirmed.
        assertEquals("wx_" + StartApp.WeChat.CODE, server.store.find("users", "phone", "13800000010").get("wxOpenid").getAsString());
    }

    @Test
    public void aQQBoundToAKnownPhoneThenLogsItsUserInAtOnce() {
        LoginActivity login = openLogin();
        // The QQ sign-in reaches the bind page with no install step, unlike the WeChat sign-in.
        login.findViewById(R.id.tv_login_qq).performClick();
        // The phone belongs to user 1, whose account is already set up, so binding leads straight
        // to MainActivity instead of set-up.
        bindPhone(login, "13800000001");
        // 小鹿's account is set up: the tabs. Logged out, the same QQ logs her in at once.
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String qq = server.store.user(1).get("qqOpenid").getAsString();
        // Logging out starts LoginActivity from login, and next picks it up.
        UserInfo.Companion.logout(login);
        LoginActivity again = next(login, LoginActivity.class);
        again.findViewById(R.id.tv_login_qq).performClick();
        await(again::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The second sign-in needs no binding: the stored openid and token are user 1's on the
        // server.
        assertEquals(qq, UserInfo.Companion.getUserInfo().getQqOpenId());
        assertEquals(server.store.user(1).get("token").getAsString(), UserInfo.Companion.getUserInfo().getToken());
    }

    @Test
    public void loggedInUserGoesStraightToMainWhoseMineTabShowsNicknameAndCounts() {
        // Users 2 and 3 follow user 1, so user 1 has two fans and follows nobody.
        for (long fan : new long[]{2, 3}) {
            JsonObject follow = new JsonObject();
            follow.addProperty("attentionMebId", fan);
            follow.addProperty("attentionedMebId", 1);
            server.store.list("follows").add(follow);
        }
        login(1);
        MainActivity main = launch();
        MainFragment tabs = (MainFragment) launchPastSplash(main);
        View screen = tabs.getView();
        screen.findViewById(R.id.rb_tab_mine).performClick();
        // The Mine tab's fragment is added under the tag MyFragment the first time the tab is
        // chosen.
        await(() -> tabs.getChildFragmentManager().findFragmentByTag("MyFragment") != null);
        // Each opening of the tab asks for the counts; the answer to the first may come before the tab listens.
        screen.findViewById(R.id.rb_tab_home).performClick();
        screen.findViewById(R.id.rb_tab_mine).performClick();
        View mine = tabs.getChildFragmentManager().findFragmentByTag("MyFragment").getView();
        await(() -> "2".contentEquals(((TextView) mine.findViewById(R.id.tv_my_fan_count)).getText()));
        assertEquals("小鹿", ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("0", ((TextView) mine.findViewById(R.id.tv_my_follow_count)).getText().toString());
        // The avatar the tab hands to Glide.
        Object photo = mine.findViewById(R.id.iv_user_photo).getTag();
        assertEquals(server.store.user(1).get("headImg").getAsString(), ReflectionHelpers.getField(photo, "model"));
    }

    /** On a Huawei phone (the application made after the maker is set) HMS hands the push receiver its token. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void pushDeviceIsRegistered() {
        // Set before the lazily created application is first obtained, so the application is built
        // with HUAWEI as the maker.
        ShadowBuild.setManufacturer("HUAWEI");
        RuntimeEnvironment.getApplication();
        login(1);
        launch();
        // Registration is asynchronous; pushDevice appears on the server's user once the app has
        // posted it.
        await(() -> server.store.user(1).has("pushDevice"));
        JsonObject device = server.store.user(1).getAsJsonObject("pushDevice");
        assertEquals(PushUtils.getRegisterId(), device.get("pushId").getAsString());
        assertEquals("HUAWEI", device.get("devType").getAsString());
        // pushType is stored as a string, so the constant is compared in its string form.
        assertEquals(String.valueOf(PushUtils.PUSH_TYPE_HUAWEI), device.get("pushType").getAsString());
    }

    @Test
    public void notificationOpensLoginOrItsP2PChat() {
        Application app = RuntimeEnvironment.getApplication();
        // A click broadcast addressed to the app's own package, carrying the message JSON under
        // PushReceiver's message key; its data names the chat account.
        Intent click = new Intent(PushReceiver.ACTION_CLICK).setPackage(app.getPackageName())
                .putExtra(PushReceiver.BOUND_KEY.pushMsgKey, "{\"type\":1,\"title\":\"阿杰\",\"content\":\"在吗\",\"data\":\"cr2\"}");
        // Logged out: the login screen, as from the splash.
        app.sendBroadcast(click);
        // Idling delivers the broadcast, and the receiver starts the next screen from the
        // application context.
        shadowOf(Looper.getMainLooper()).idle();
        next(app, LoginActivity.class);

        login(1);
        app.sendBroadcast(click);
        shadowOf(Looper.getMainLooper()).idle();
        // The same click with a user stored opens MainActivity instead of login.
        MainActivity main = next(app, MainActivity.class);
        // Straight to the tabs: the splash's delayed switch would come when the chat has stopped this screen, and throw.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);

        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // MainActivity then starts the one-to-one chat for the account named in the message's
        // data.
        assertEquals("cr2", chat.getStringExtra("account"));
    }

    @Test
    public void weChatLoginEndsAsItsStandInSays() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_login_wx).performClick();
        // Without an install step the sign-in fails with this toast, and no user is stored.
        await(() -> "微信登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfo.Companion.isLogin());
        // The phone's WeChat, bound to 小鹿, signs 小鹿 in.
        server.store.user(1).addProperty("wxOpenid", "wx_" + StartApp.WeChat.CODE);
        StartApp.WeChat.install();
        // A second later: the button takes a quicker tap as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.tv_login_wx).performClick();
        weChatAnswers(login);
        await(login::isFinishing);
        // The stored user is now user 1.
        assertEquals(1, UserInfo.Companion.getUserInfo().getId());
    }
}
