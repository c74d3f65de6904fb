/*
 * Drives the home tab of MainActivity against a StubServer shared by the whole class, through the
 * TabTestSupport helpers. Each test logs in again, opens MainActivity on the home tab and waits
 * for its four skill tabs. It then taps tabs, the banner, search, the filter and sort panels or
 * the city picker, and reads the results back as view texts. Waits go through await, which runs
 * the main looper until a condition holds. The @After hook destroys every MainActivity a test
 * opened, so none outlives its test. Panels are found as the latest PopupWindow, so the order in
 * which they are shown matters.
 */
package com.syvarix.chatroom.feature.home;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.home.view.HomeFragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britetix.androidlib.net.utils.parse.GsonUtil;
import com.britetix.androidlib.util.SPHelper;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.syvarix.chatroom.feature.home.view.FiltrateCategoryActivity;
import com.syvarix.chatroom.feature.home.view.FiltrateUserFragment;
import com.syvarix.chatroom.feature.home.view.SearchFragment;
import com.syvarix.chatroom.feature.im.IMUtils;
import com.syvarix.chatroom.feature.mine.profile.view.SkillFragment;
import com.syvarix.chatroom.feature.room.im.IMRoomHelper;
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity;
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView;
import com.syvarix.chatroom.model.SettingModel;
import com.syvarix.chatroom.widget.MyCityPicker.db.CityDBManager;

import io.apptik.widget.MultiSlider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static com.syvarix.chatroom.feature.home.TabTestSupport.await;
import static com.syvarix.chatroom.feature.home.TabTestSupport.openTab;
import static com.syvarix.chatroom.feature.home.TabTestSupport.login;
import static com.syvarix.chatroom.feature.home.TabTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (MainFragment's first tab in MainActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class HomeJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TabTestSupport.startServer();
    }

    @After
    public void closeTabs() {
        // Without this, MainActivities from earlier tests would stay alive and keep receiving the
        // app's events during later tests.
        TabTestSupport.closeTabs();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Opens the home tab and returns only after its tab list is usable, because every test starts
     * from here.
     */
    private static FragmentActivity openHome() {
        FragmentActivity activity = openTab(R.id.rb_tab_home, HomeFragment.class).getActivity();
        RecyclerView tabs = activity.findViewById(R.id.rv_tab);
        // Four tab rows match the four skill categories that the first test expects the server to
        // return.
        await(() -> tabs.getAdapter() != null && tabs.getChildCount() == 4);
        return activity;
    }

    @Test
    public void homeListsTheServersRoomsAndSkills() {
        login(server, "13800000002");
        FragmentActivity activity = openHome();
        assertEquals(Arrays.asList("王者荣耀", "和平精英", "唱歌", "陪聊"), texts(activity.findViewById(R.id.rv_tab)));
        ViewPager banner = activity.findViewById(R.id.overlap_pager);
        assertEquals(2, banner.getAdapter().getCount());
        List<String> shown = texts(banner);
        assertTrue(shown.toString(), shown.contains("小鹿的电台") && shown.contains("糖糖的歌房"));
        // Each tab draws its label inside itself, as its parent shows it (less its scroll).
        RecyclerView tabs = activity.findViewById(R.id.rv_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Subtracting the scroll turns the first drawn text's x into a position inside the
            // visible tab. For example, text drawn at 120 in a tab scrolled by 50 gives 70, which
            // must lie in [0, width).
            float x = draw(tab).getDrawnTextEvent(0).x - tab.getScrollX();
            assertTrue(x + " in " + tab.getWidth(), x >= 0 && x < tab.getWidth());
        }
        // Each page's card is drawn first, in its room's gradient (from data.json's roomColorStart).
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Path paint 0 is the first path drawn on the page, which the test expects to be the
            // card background.
            Shader card = draw(banner.getChildAt(i)).getDrawnPathPaint(0).getShader();
            // The shader's private mColorLongs array is read by reflection; entry 0 is the
            // gradient's start colour, converted from a long colour to an ARGB int.
            starts.add(Color.toArgb(ReflectionHelpers.<long[]>getField(card, "mColorLongs")[0]));
        }
        // containsAll is used because the banner's child order need not follow its page order.
        assertTrue(starts.containsAll(Arrays.asList(Color.parseColor("#FF7A9C"), Color.parseColor("#6C8BFF"))));
    }

    /** Draws the view on Robolectric's recording canvas; a child that draws nothing is skipped, as in a window. */
    private static ShadowCanvas draw(View view) {
        // The bitmap takes the view's laid-out size, so the view must already be measured;
        // Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The ShadowCanvas records each draw call, which lets callers read the first drawn text or
        // path paint.
        return shadowOf(canvas);
    }

    @Test
    public void aBannerRoomsChatShowsMessagesSentInThatRoom() {
        login(server, "13800000002");
        // A one-element array lets the anonymous callback set a flag that the await lambda can
        // read.
        boolean[] im = new boolean[1];
        IMUtils.INSTANCE.loginIM(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                im[0] = true;
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        // IM login must finish before home opens, so that the room message sent below can reach
        // the banner's page.
        await(() -> im[0]);
        FragmentActivity activity = openHome();
        ViewPager banner = activity.findViewById(R.id.overlap_pager);
        // With two rooms the banner starts on, and listens in, the second one.
        assertEquals(1, banner.getCurrentItem());
        IMRoomHelper.INSTANCE.sendRoomMsg("有人在吗", 0);
        // Passes once any visible text under the banner contains the sent message.
        await(() -> String.join("", texts(banner)).contains("有人在吗"));
        IMRoomHelper.INSTANCE.onLeaveRoom();
        // A tap on the page opens that room, by its owner.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (texts(banner.getChildAt(i)).contains("糖糖的歌房")) {
                banner.getChildAt(i).performClick();
            }
        }
        // getNextStartedActivity hands back the intent started by the click and removes it from
        // the queue.
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        // The "LONG" extra must carry owner id 3, as the server data gives it for that room.
        assertEquals(3, room.getLongExtra("LONG", 0));
    }

    /** The fragment on top of the activity's container. */
    private static Fragment top(FragmentActivity activity) {
        // R.id.container holds MainFragment at first and then any screen pushed over it, such as
        // SkillFragment or SearchFragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aSkillTabListsItsProvidersAndATapOpensTheSkillCard() {
        login(server, "13800000002");
        FragmentActivity activity = openHome();
        RecyclerView tabs = activity.findViewById(R.id.rv_tab);
        // Row 2 is the third skill tab in the order asserted in the first test; clicking its
        // radio_view should move view_pager to page 2.
        tabs.getChildAt(2).findViewById(R.id.radio_view).performClick();
        ViewPager pages = activity.findViewById(R.id.view_pager);
        assertEquals(2, pages.getCurrentItem());
        // 唱歌: only 阿狸 has it approved and open.
        Fragment home = top(activity).getChildFragmentManager().findFragmentByTag("HomeFragment");
        // This assumes getFragments() lists the HomeFragment's child pages in page order, so index
        // 2 matches the tab clicked.
        RecyclerView list = ((AutoRefreshView) home.getChildFragmentManager().getFragments().get(2).getView()
                        .findViewById(R.id.recycle_view)).getContentView();
        await(() -> list.getChildCount() > 0 && texts(list).contains("阿狸"));
        // Exactly one provider is listed for this skill.
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        list.getChildAt(0).performClick();
        // The wait lasts until SkillFragment is on top and its nickname view has been bound to the
        // tapped provider.
        await(() -> top(activity) instanceof SkillFragment
                && "阿狸".equals(((TextView) top(activity).getView().findViewById(R.id.tv_nick_name)).getText().toString()));
    }

    @Test
    public void searchFindsAUserByPartOfTheNicknameAndARoomByItsNumber() {
        login(server, "13800000002");
        FragmentActivity activity = openHome();
        activity.findViewById(R.id.tv_search).performClick();
        await(() -> top(activity) instanceof SearchFragment && top(activity).getView() != null);
        View search = top(activity).getView();
        EditText input = search.findViewById(R.id.et_search);
        RecyclerView results = search.findViewById(R.id.recycleView);
        // Each setText starts a search with no button press, and the loop below shows that each
        // one also adds a history entry.
        input.setText("狸");
        await(() -> texts(results).contains("阿狸"));
        // The adapter holds two items for this query, though only one name is checked.
        assertEquals(2, results.getAdapter().getItemCount());
        input.setText("100002");
        await(() -> texts(results).contains("糖糖的歌房"));
        // An empty text asks nothing: the results go and the history of the searches shows.
        input.setText("");
        // No await is needed here: clearing the text empties the adapter at once.
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_history).getVisibility());
        // The history is stored under KEY_SEARCH_LIST through SPHelper as a JSON list of strings.
        assertTrue(SPHelper.getString(SearchFragment.KEY_SEARCH_LIST, "").contains("100002"));
        // Ten searches are kept in the order made, the oldest dropped first.
        for (int i = 1; i <= 11; i++) {
            input.setText("q" + i);
        }
        List<String> kept = GsonUtil.parseJsonToList(SPHelper.getString(SearchFragment.KEY_SEARCH_LIST, ""), String.class);
        assertEquals(10, kept.size());
        assertEquals("q2", kept.get(0));
        assertEquals("q11", kept.get(9));
    }

    /** Opens the filter screen; its filter panel opens by itself. */
    private static FragmentActivity openFilter() {
        // The permissions are granted up front, so the filter screen's permission checks pass
        // under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity activity = openHome();
        activity.findViewById(R.id.iv_filter).performClick();
        // The seekBar must have a non-zero width because drag() computes its touch positions from
        // that width.
        await(() -> top(activity) instanceof FiltrateUserFragment && popup() != null && popup().isShowing()
                && popup().getContentView().findViewById(R.id.seekBar).getWidth() > 0);
        return activity;
    }

    private static PopupWindow popup() {
        // Returns whichever PopupWindow the app showed last, so the filter and sort panels are
        // both reached through it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Confirms the filter panel with a price range and waits for the users listed. */
    private static List<String> confirm(FragmentActivity activity) {
        // Every confirm enters a price range of 1 to 999 and taps rb_disOnline; callers tap their
        // own choices before calling it.
        View panel = popup().getContentView();
        ((EditText) panel.findViewById(R.id.ed_filtrate_price_start)).setText("1");
        ((EditText) panel.findViewById(R.id.ed_filtrate_price_end)).setText("999");
        panel.findViewById(R.id.rb_disOnline).performClick();
        panel.findViewById(R.id.bt_confirm).performClick();
        // The wait needs at least one user row, so a filter that matches nobody ends in a timeout
        // rather than an empty list.
        await(() -> !popup().isShowing() && !users(activity).isEmpty());
        return users(activity);
    }

    /** The names the user list shows. */
    private static List<String> users(FragmentActivity activity) {
        // The RecyclerView sits inside AutoRefreshView; only attached child rows are read, so rows
        // that are not bound are not counted.
        RecyclerView list = ((AutoRefreshView) activity.findViewById(R.id.rv_user)).getContentView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_user_name);
            // Rows without a tv_user_name view are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Drags a thumb of the slider from one value to another, as a finger does. */
    private static void drag(MultiSlider slider, int from, int to) {
        // The thumbs are taken to be inset by 10 dp on each side, and a value from 0 to 100 maps
        // to x = r + w * value / 100. For example, at width 600 and density 1, r = 10, w = 580,
        // and value 48 gives x = 288.4.
        float r = 10 * slider.getResources().getDisplayMetrics().density;
        float w = slider.getWidth() - 2 * r;
        // Down, move and up all use the fixed y of 5, and the down lands where the thumb for
        // `from` sits.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r + w * from / 100, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, r + w * to / 100, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r + w * to / 100, 5, 0));
    }

    @Test
    public void aFilterBySexAndAgeListsOnlyThoseUsers() {
        login(server, "13800000002");
        FragmentActivity activity = openFilter();
        View panel = popup().getContentView();
        panel.findViewById(R.id.rb_filtrate_girl).performClick();
        MultiSlider ages = panel.findViewById(R.id.seekBar);
        // Past 48 the thumbs go back to 18-48, and so do their labels.
        drag(ages, 48, 60);
        // The right label reads 48 after the drag to 60, which is the clamping the comment above
        // describes.
        assertEquals("48", ((TextView) panel.findViewById(R.id.tv_right_progress)).getText().toString());
        // The upper thumb dragged onto the lower one, then pulled off it to the right.
        drag(ages, 48, 18);
        drag(ages, 18, 27);
        drag(ages, 18, 22);
        // 糖糖 is 20, 木木 a man.
        assertEquals(Arrays.asList("小鹿", "阿狸"), confirm(activity));
    }

    /** Opens the filter panel again, taps the views and confirms it. */
    private static void refilter(FragmentActivity activity, int... taps) {
        // rlv_layout_filtrate reopens the same filter panel, and the given views are then tapped
        // in order.
        activity.findViewById(R.id.rlv_layout_filtrate).performClick();
        await(() -> popup().isShowing());
        for (int id : taps) {
            popup().getContentView().findViewById(id).performClick();
        }
        // confirm sets the price range and the online choice again on every call.
        confirm(activity);
    }

    @Test
    public void aSkillWithoutALevelListsItsProvidersAndResetDropsIt() {
        login(server, "13800000002");
        FragmentActivity activity = openFilter();
        popup().getContentView().findViewById(R.id.item_cus_filtrate_input_category).performClick();
        // The category screen is not created by Robolectric on its own, so it is built from the
        // intent that the tap queued.
        FiltrateCategoryActivity category = Robolectric.buildActivity(FiltrateCategoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        GridView skills = category.findViewById(R.id.gv_category_recreation);
        await(() -> texts(skills).contains("唱歌"));
        // The index of the text is used both as the child index and as the adapter position. This
        // holds while each grid cell shows one text and the grid starts at position 0.
        int at = texts(skills).indexOf("唱歌");
        skills.performItemClick(skills.getChildAt(at), at, at);
        // 阿狸 sings, at no level.
        assertEquals(Arrays.asList("阿狸"), confirm(activity));
        // 重置 drops the skill: 男 finds 木木. 老板 then finds 阿杰, though the last 陪陪 search had prices.
        refilter(activity, R.id.bt_reset, R.id.rb_filtrate_boy);
        await(() -> users(activity).equals(Arrays.asList("木木")));
        refilter(activity, R.id.rb_filtrate_account_boss);
        await(() -> users(activity).equals(Arrays.asList("阿杰")));
    }

    @Test
    public void aSortListOpensItsUsers() {
        login(server, "13800000002");
        FragmentActivity activity = openFilter();
        // The filter panel is dismissed so that the sort panel becomes the latest popup.
        popup().dismiss();
        // The sort panel is made once the server's sort lists have come.
        Fragment filter = top(activity);
        // The private field mAllSkilPopup2 is read by reflection, and the test waits until it is
        // no longer null before tapping sort.
        await(() -> ReflectionHelpers.getField(filter, "mAllSkilPopup2") != null);
        activity.findViewById(R.id.rlv_layout_sort).performClick();
        await(() -> popup().isShowing() && popup().getContentView().findViewById(R.id.rv_filtrate_sort) != null);
        RecyclerView sorts = popup().getContentView().findViewById(R.id.rv_filtrate_sort);
        // Four sort entries are expected; entry 2 is the one whose title should appear in tv_sort.
        await(() -> sorts.getChildCount() == 4);
        sorts.getChildAt(2).findViewById(R.id.tv_item).performClick();
        TextView title = activity.findViewById(R.id.tv_sort);
        await(() -> "新人报到".equals(title.getText().toString()));
        // The newest providers first.
        await(() -> users(activity).size() == 4);
        assertEquals(Arrays.asList("木木", "阿狸", "糖糖", "小鹿"), users(activity));
    }

    @Test
    public void aPickedCityReachesTheFilter() {
        login(server, "13800000002");
        SettingModel.INSTANCE.loadCities();
        // The wait lasts until the city load has set HAS_CITIES, so the picker has data when it
        // opens.
        await(() -> SPHelper.getBoolean(CityDBManager.HAS_CITIES, false));
        FragmentActivity activity = openFilter();
        popup().getContentView().findViewById(R.id.item_location_filtrate).performClick();
        // The picker opens over the filter screen, in its own fragment manager.
        android.support.v4.app.FragmentManager fragments = top(activity).getChildFragmentManager();
        // The picker is looked up by the tag "MyCityPicker" in the filter fragment's child
        // manager, not the activity's manager.
        await(() -> fragments.findFragmentByTag("MyCityPicker") != null);
        RecyclerView cities = fragments.findFragmentByTag("MyCityPicker").getView().findViewById(R.id.rv_city_list);
        await(() -> texts(cities).contains("杭州市"));
        for (int i = 0; i < cities.getChildCount(); i++) {
            if (texts(cities.getChildAt(i)).contains("杭州市")) {
                cities.getChildAt(i).performClick();
                // The loop stops at the first matching row, so the city is clicked only once.
                break;
            }
        }
        // The picked city must show in the filter panel before confirm, or the filter would go out
        // without it.
        await(() -> texts(popup().getContentView()).contains("杭州市"));
        // 木木 offers a skill too, but in 北京市.
        assertEquals(Arrays.asList("小鹿", "阿狸"), confirm(activity));
    }
}
