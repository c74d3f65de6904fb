/*
 * Drives the profile activity and the screens it opens under Robolectric, after setting the
 * chatroom.server system property to a StubServer's URL once for the class. Each test first logs a
 * user in by saving that user's server record, with a token issued on it, as a UserInfo. It then
 * opens a profile through the same intent the app builds and idles the main looper until the
 * server's data shows. Fragments pushed onto the activity's container are reached through top, so
 * openEdit or openSkillCard must run before a test touches those fragments' views. Assertions
 * check both the text on screen and the records in the server's store.
 */
package com.syvarix.chatroom.feature.mine.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.androidlib.fragment.SupportFragmentManager;
import com.britetix.androidlib.net.utils.parse.GsonUtil;
import com.britetix.androidlib.util.SPHelper;
import com.britetix.androidlib.upload.oss.OssUploadManager;
import com.bumptech.glide.request.Request;
import com.google.gson.JsonObject;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.dialog.ShareDialog;
import com.syvarix.chatroom.feature.Navigator;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity;
import com.syvarix.chatroom.feature.mine.profile.view.report.ReportFragment;
import com.syvarix.chatroom.feature.player.ExoPlayerActivity;
import com.syvarix.chatroom.feature.web.WebUrls;
import com.syvarix.chatroom.feature.web.WebViewActivity;
import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean;
import com.syvarix.chatroom.widget.MyCityPicker.MyCityPickerTest;
import com.syvarix.chatroom.widget.MyCityPicker.db.CityDBManager;
import com.syvarix.chatroom.widget.SingleLineEditView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, edit, report, skill, web and player screens against the server stand-in. */
// The WeChat SDK's classes (ShareDialog's WXHelper) carry no stack map frames; instrumenting them
// has Robolectric write the frames the JVM's verifier needs.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class ProfileJobsTest {

    /**
     * One server for the whole class: it is started before the first test and stopped after the
     * last, so its store is shared by every test here.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
        // Set before any test runs, so app code that reads chatroom.server during a test gets this
        // server's URL.
        System.setProperty("chatroom.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Stores the user as the app does after login (UserInfo.save), with a token the server issued. */
    private static void login(long id) {
        // The record is changed by issueToken before it is serialised below, so whatever that call
        // puts on the object travels into the saved UserInfo.
        JsonObject user = server.store.user(id);
        server.store.issueToken(user);
        GsonUtil.convertJson2Bean(user.toString(), UserInfo.class).save();
    }

    private static void await(BooleanSupplier done) {
        // Polls for up to 30 seconds of wall-clock time. Each round runs the main looper's due
        // work, then sleeps 10 ms so work on other threads can post its results.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Robolectric's main looper is paused, so without this idle, results posted to the
            // main thread would never run and done would never turn true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails instead of swallowing
                // it.
                throw new AssertionError(e);
            }
        }
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is absent from the activity's views.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of the fragment on top of the activity's container. */
    private static View top(ProfileActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Takes the last entry of the fragment manager's list as the screen on top. With an empty
        // list the index is -1 and get throws. getView is null if that fragment has no view yet.
        return fragments.get(fragments.size() - 1).getView();
    }

    /** The screen the user is on when a profile or page is opened from it. */
    private static Activity caller() {
        // A bare Activity taken through setup, so its shadow records the intent that a start call
        // issues.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Started as the app starts it (ProfileActivity.startActivity), loaded from the server. */
    private static ProfileActivity openProfile(long userId) {
        // The nickname is read from the server first, and the wait below uses it to tell when the
        // profile has loaded. This line throws if the record has no nickName.
        String nickName = server.store.user(userId).get("nickName").getAsString();
        Activity caller = caller();
        ProfileActivity.Companion.startActivity(caller, userId);
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is handed to buildActivity by hand.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The profile counts as loaded only once tv_nick_name shows the server's nickname,
        // including a value a test changed just before opening.
        await(() -> nickName.equals(text(activity, R.id.tv_nick_name)));
        return activity;
    }

    @Test
    public void anotherUsersProfileShowsTheirNicknameFromTheServer() {
        login(2);
        // The nickname is changed on the server before opening, so matching it shows the text came
        // from this load.
        server.store.user(1).addProperty("nickName", "小鹿鹿");
        ProfileActivity activity = openProfile(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_follow).getVisibility());
    }

    @Test
    public void followingRaisesTheirFanCount() {
        login(2);
        ProfileActivity activity = openProfile(3);
        assertEquals("粉丝 0", text(activity, R.id.tv_fan_count));
        activity.findViewById(R.id.iv_follow).performClick();
        // Waits for user 3's fansNum on the server to reach 1. The profile is then reopened, so
        // the label is read from a new load rather than from the old view.
        await(() -> server.store.user(3).get("fansNum").getAsInt() == 1);
        assertEquals("粉丝 1", text(openProfile(3), R.id.tv_fan_count));
    }

    @Test
    public void editedNicknameShowsOnTheProfile() {
        login(2);
        ProfileActivity activity = openProfile(2);
        activity.findViewById(R.id.ib_edit_profile).performClick();
        // Each click pushes a screen. Idle runs the fragment transaction, so top returns the new
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        top(activity).findViewById(R.id.item_nick_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SingleLineEditView) top(activity).findViewById(R.id.input_nick_name)).getEditText().setText("杰哥");
        top(activity).findViewById(R.id.ll_title_bar_right).performClick();
        // First waits until the server stores the new nickname, then until the screen holding
        // item_nick_name is back on top. Only then does the test go back.
        await(() -> "杰哥".equals(server.store.user(2).get("nickName").getAsString()));
        await(() -> top(activity).findViewById(R.id.item_nick_name) != null);
        // Back pops the edit screen, so tv_nick_name is read from the profile underneath.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杰哥", text(activity, R.id.tv_nick_name));
    }

    @Test
    public void reportReachesTheServer() {
        login(2);
        ProfileActivity activity = openProfile(3);
        // ReportFragment is pushed straight onto the profile's container rather than reached by a
        // tap. It gets 3 and 2, and the stored complaint is later expected to carry objId 3.
        new SupportFragmentManager.Builder(activity).setFragment(ReportFragment.Companion.newInstance(3, 2))
                .setContainerViewId(R.id.container).build().startFragment(true);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rb_insult).performClick();
        activity.findViewById(R.id.tv_commit).performClick();
        // The wait needs exactly one entry in the store's complaints list. Any earlier complaint
        // in the shared store would keep it from ever matching.
        await(() -> server.store.list("complaints").size() == 1);
        JsonObject complaint = server.store.list("complaints").get(0).getAsJsonObject();
        assertEquals("3", complaint.get("objId").getAsString());
        // After rb_insult is checked, the stored reason is expected to be "2".
        assertEquals("2", complaint.get("reason").getAsString());
    }

    @Test
    public void customerServicePageCarriesTheToken() {
        login(2);
        // The URL is built from the saved user's token, so a match shows the web view loaded
        // exactly that token-bearing address.
        String url = WebUrls.INSTANCE.getCustomService(UserInfo.Companion.getUserInfo().getToken());
        WebViewActivity activity = openWeb(url);
        // getLastLoadedUrl is the shadow's record of loadUrl; no page is fetched.
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void h5ActionOneOpensThatUsersProfile() {
        login(2);
        WebViewActivity activity = openWeb(WebUrls.INSTANCE.getExplanationUrl(1));
        // Gets the object the activity registered under the JavaScript name ChatRoom and calls it
        // as page script would.
        WebViewActivity.AndroidToJS js = (WebViewActivity.AndroidToJS)
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("ChatRoom");
        // Action 1 with data "3" is expected to start ProfileActivity for user 3, with the id
        // carried as a long extra under Navigator.LONG.
        js.H5Action("{\"action\":1,\"data\":\"3\"}");
        // Runs any work the bridge posted to the main thread before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // With the default of 0, a missing extra fails the assertion instead of throwing.
        assertEquals(3L, next.getLongExtra(Navigator.LONG, 0));
    }

    @Test
    public void profileVideoOpensThePlayerWithItsPath() {
        login(2);
        JsonObject video = new JsonObject();
        video.addProperty("id", 900);
        video.addProperty("path", "http://127.0.0.1/v/3.mp4");
        video.addProperty("type", 2);
        // Added to user 3's memberVideoDataList before the profile is opened, so the load includes
        // it. getAsJsonArray returns null if the record has no such array, and add then throws.
        server.store.user(3).getAsJsonArray("memberVideoDataList").add(video);
        ProfileActivity activity = openProfile(3);
        activity.findViewById(R.id.iv_profile_photo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), next.getComponent().getClassName());
        // The player is expected to receive the video's path under the videoPath extra.
        assertEquals("http://127.0.0.1/v/3.mp4", next.getStringExtra("videoPath"));
    }

    @Test
    public void shareOpensTheShareDialogWithTheServersShareInfo() {
        login(2);
        ProfileActivity activity = openProfile(3);
        activity.findViewById(R.id.ib_share).performClick();
        // Waits for the dialog rather than asserting at once, because the share info behind it
        // comes from the server.
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSkillIsSharedByTheSkillItNames() {
        login(2);
        ProfileActivity activity = openSkillCard();
        // This is the ib_share inside the skill card on top, not the profile's own share button.
        top(activity).findViewById(R.id.ib_share).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pickedAvatarIsUploadedAndBecomesTheProfilePhoto() {
        login(2);
        ProfileActivity activity = openEdit();
        // The screen asks the server for upload keys as it opens; the photo goes up with them.
        await(() -> server.store.stsKey(ReflectionHelpers.getField(OssUploadManager.getOssInstance(), "mSecurityToken")) != null);
        Uri uri = Uri.parse("content://media/external/images/media/58");
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The bytes form a real PNG, so decoding succeeds. registerInputStream serves them for the
        // content URI that the picker result will carry.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The photo the user has goes first (the view's delete button), then a new one is picked.
        top(activity).findViewById(R.id.iv_take_photo).findViewById(R.id.fl_delete).performClick();
        top(activity).findViewById(R.id.iv_take_photo).performClick();
        // Item 1 of the chooser starts an activity for result, and the test answers that request
        // with the registered URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Waits until the saved profile image's path lies under /chatroom-picture/. The next check
        // requires the server's memberData path to equal it exactly.
        await(() -> UserInfo.Companion.getUserInfo().getProfileImage().getPath().contains("/chatroom-picture/"));
        String path = UserInfo.Companion.getUserInfo().getProfileImage().getPath();
        assertEquals(path, server.store.user(2).getAsJsonObject("memberData").get("path").getAsString());

        // A video: the profile loads it over the photo Glide drew there, which a low memory may recycle.
        ImageView profilePhoto = activity.findViewById(R.id.iv_profile_photo);
        // Glide keeps its Request as the view's tag. Waiting for it to complete ensures the
        // photo's bitmap is drawn before the video load starts.
        await(() -> ((Request) profilePhoto.getTag()).isComplete());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a video's bytes decode to no image, as on a phone
        Uri video = Uri.parse("content://media/external/video/media/58");
        // Sixty-four zero bytes are served for the video URI; with invalid data disallowed, they
        // decode to no image.
        shadowOf(activity.getContentResolver()).registerInputStream(video, new ByteArrayInputStream(new byte[64]));
        top(activity).findViewById(R.id.iv_take_video).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
        // Glide gets no frame from the video's URL: the photo stays, as the video's placeholder.
        await(() -> ((Request) profilePhoto.getTag()).isFailed());
        // onLowMemory reaches the application's registered memory callbacks. The assertion then
        // requires the photo still drawn after the failed load to be unrecycled.
        RuntimeEnvironment.getApplication().onLowMemory();
        assertFalse(((BitmapDrawable) profilePhoto.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void pickedBirthDateSetsAgeAndConstellation() {
        login(2);
        ProfileActivity activity = openEdit();
        top(activity).findViewById(R.id.item_constellation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the date dialog with its default selection by clicking the view whose text is
        // the confirm label. The constellation shown afterwards is then read rather than assumed.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        String constellation = ((TextView) top(activity).findViewById(R.id.tv_profile_constellation)).getText().toString();
        top(activity).findViewById(R.id.ll_title_bar_right).performClick();
        // Saving must carry that same text into the local UserInfo and into the server's
        // constellation field.
        await(() -> constellation.equals(UserInfo.Companion.getUserInfo().getConstellation()));
        assertEquals(constellation, server.store.user(2).get("constellation").getAsString());
    }

    @Test
    public void chosenHobbiesAreSaved() {
        login(2);
        ProfileActivity activity = openEdit();
        top(activity).findViewById(R.id.item_hobby).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tags = top(activity).findViewById(R.id.tfl_hobby);
        // Tags arrive asynchronously, and at least two must be present because the first two are
        // tapped.
        await(() -> tags.getChildCount() > 1);
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        top(activity).findViewById(R.id.ll_title_bar_right).performClick();
        // The two tapped tags are expected to be saved joined by a slash: locally as hobby and on
        // the server as interest.
        await(() -> "唱歌/游戏".equals(UserInfo.Companion.getUserInfo().getHobby()));
        assertEquals("唱歌/游戏", server.store.user(2).get("interest").getAsString());
    }

    @Test
    public void chosenJobIsSaved() {
        login(2);
        ProfileActivity activity = openEdit();
        top(activity).findViewById(R.id.item_job).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView jobs = top(activity).findViewById(R.id.recycleView);
        // More than two children are needed because the third, at index 2, is tapped.
        // getChildCount counts only the rows laid out.
        await(() -> jobs.getChildCount() > 2);
        jobs.getChildAt(2).findViewById(R.id.tv_item).performClick();
        top(activity).findViewById(R.id.ll_title_bar_right).performClick();
        await(() -> "教师".equals(UserInfo.Companion.getUserInfo().getJob()));
        assertEquals("教师", server.store.user(2).get("profession").getAsString());
    }

    @Test
    public void pickedCityBecomesTheLocation() throws Exception {
        login(2);
        // Empties the city table, then seeds it with a single city, so the picker later shows
        // exactly one row.
        MyCityPickerTest.clearCities();
        CityDBManager.getInstance().updateCities(Arrays.asList(new CityBean("北京市", "北京市", "beijing", 110100L)));
        // The HAS_CITIES flag in SPHelper marks the table as filled. Waiting on it ensures the
        // seed is written before the picker opens.
        await(() -> SPHelper.getBoolean(CityDBManager.HAS_CITIES, false));
        // Granted on the application's shadow, so permission checks made while picking see these
        // permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity activity = openEdit();
        top(activity).findViewById(R.id.item_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cities = top(activity).findViewById(R.id.rv_city_list);
        // Exactly one row is expected, matching the single seeded city.
        await(() -> cities.getChildCount() == 1);
        cities.getChildAt(0).performClick();
        // Picking a city saves without any save button, and the save_success toast marks the end
        // of that round trip.
        await(() -> activity.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("北京市", UserInfo.Companion.getUserInfo().getMyLocation());
        assertEquals("北京市", server.store.user(2).get("area").getAsString());
    }

    @Test
    public void skillCardShowsTheSkillFromTheServer() {
        login(2);
        // openSkillCard's own wait is the check: the test times out if the skill title never
        // shows.
        openSkillCard();
    }

    /** User 1's profile, then the card of its first skill, once it shows the skill's title from the server. */
    private ProfileActivity openSkillCard() {
        ProfileActivity activity = openProfile(1);
        ((ViewGroup) activity.findViewById(R.id.expand_layout_skill).findViewById(R.id.ll_head)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = top(activity).findViewById(R.id.tv_skill_title);
        // The card counts as ready once its title matches the title of user 1's skill in the
        // server data.
        await(() -> "国服星耀，带你上分".equals(title.getText().toString()));
        return activity;
    }

    /** Own profile, then its edit screen. */
    private static ProfileActivity openEdit() {
        ProfileActivity activity = openProfile(2);
        activity.findViewById(R.id.ib_edit_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void clickText(View root, String text) {
        // contentEquals compares against any CharSequence, including styled text, without a
        // toString call.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            // Searches depth-first and clicks every TextView whose text matches, not only the
            // first. A root that is neither kind of view is ignored.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static WebViewActivity openWeb(String url) {
        Activity caller = caller();
        Navigator.INSTANCE.startWebViewActivity(caller, url);
        // The page is started through Navigator as the app does, and WebViewActivity is built from
        // the intent recorded on the caller.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }
}
