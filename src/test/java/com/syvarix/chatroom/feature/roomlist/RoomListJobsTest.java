/*
 * Drives the room list tab end to end against StubServer, which is started once for the class and
 * shared by every test in it. Each test logs a user in through TabTestSupport, opens the tab and
 * reads or clicks its views. rooms switches the inner ViewPager to one page, finds that page's
 * fragment by its adapter tag, and polls the page's RecyclerView until the expected number of
 * named rows is on screen. call runs one model request with a callback that sets a flag on success
 * and throws on failure, so setup requests finish before the tab opens.
 */
package com.syvarix.chatroom.feature.roomlist;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.Navigator;
import com.syvarix.chatroom.feature.home.TabTestSupport;
import com.syvarix.chatroom.feature.room.model.ChatRoomModel;
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean;
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity;
import com.syvarix.chatroom.feature.roomlist.view.RoomListFragment;
import com.syvarix.chatroom.feature.web.WebViewActivity;
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static com.syvarix.chatroom.feature.home.TabTestSupport.await;
import static com.syvarix.chatroom.feature.home.TabTestSupport.openTab;
import static com.syvarix.chatroom.feature.home.TabTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The room list tab (MainFragment's second tab in MainActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class RoomListJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TabTestSupport.startServer();
    }

    @After
    public void closeTabs() {
        // Runs after each test, before the next test opens its own tab.
        TabTestSupport.closeTabs();
    }

    @AfterClass
    public static void stopServer() {
        // Stops the class's server once every test has run; pairs with startServer.
        server.stop();
    }

    /** The room names the list of one tab shows, once it shows the given count. */
    private static List<String> rooms(RoomListFragment roomList, int tab, int count) {
        ((ViewPager) roomList.getView().findViewById(R.id.view_pager)).setCurrentItem(tab);
        // The page's fragment, under the tag FragmentPagerAdapter gives it.
        android.support.v4.app.FragmentManager pages = roomList.getChildFragmentManager();
        // Built from the pager's view id and the page index. For page 1 under pager id N the tag
        // is "android:switcher:N:1", so the page is found only if the adapter names its fragments
        // this way.
        String tag = "android:switcher:" + R.id.view_pager + ":" + tab;
        // The page fragment and its view may not exist right after setCurrentItem, so both are
        // awaited before the view is used.
        await(() -> pages.findFragmentByTag(tag) != null && pages.findFragmentByTag(tag).getView() != null);
        // The list is the content view inside the page's AutoRefreshView.
        RecyclerView list = ((AutoRefreshView) pages.findFragmentByTag(tag).getView().findViewById(R.id.recycle_view))
                .getContentView();
        List<String> names = new ArrayList<>();
        // Names are collected again from scratch on each poll, so rows bound late do not leave
        // stale entries. Only children currently attached to the list count, and the wait ends
        // when exactly count names are found.
        await(() -> {
            names.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
                // Children without an R.id.tv_name view are not counted.
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
            return names.size() == count;
        });
        return names;
    }

    /** Logs in and calls the server as the app does; waits for the answer. */
    private static void call(java.util.function.Consumer<Callback<Object>> request) {
        // A one-element array lets the anonymous callback set the flag that the await lambda
        // reads.
        boolean[] done = new boolean[1];
        request.accept(new Callback<Object>() {
            @Override
            public void onResponse(Object response) {
                done[0] = true;
            }

            @Override
            public void onFailure(ResponseFailure failure) {
                // Any failure response throws with the server's message instead of leaving done
                // false.
                throw new AssertionError(failure.getMsg());
            }
        });
        await(() -> done[0]);
    }

    @Test
    public void favouritesListTheFavouredRoomAndHotOrdersByOnlineCount() {
        // Two users listen in 糖糖's room.
        for (String phone : Arrays.asList("13800000001", "13800000004")) {
            login(server, phone);
            // The double cast turns the Callback<Object> handed out by call into the
            // Callback<EnterRoomBean> that enterOtherRoom takes. call only checks that some
            // response arrived, not its type.
            call(cb -> ChatRoomModel.INSTANCE.enterOtherRoom(3, "1234", (Callback<EnterRoomBean>) (Callback<?>) cb));
        }
        // A third user makes the favourite and views the tab, so the two earlier users only count
        // as listeners.
        login(server, "13800000002");
        call(cb -> ChatRoomModel.INSTANCE.collectRoom(true, "100001", cb));
        RoomListFragment roomList = openTab(R.id.rb_tab_room_list, RoomListFragment.class);
        // Tab 0 lists the one collected room. Tab 1 lists two rooms, with the room the two users
        // entered first.
        assertEquals(Arrays.asList("小鹿的电台"), rooms(roomList, 0, 1));
        assertEquals(Arrays.asList("糖糖的歌房", "小鹿的电台"), rooms(roomList, 1, 2));
    }

    @Test
    public void aWebBannerOpensTheWebPageWithItsUrl() {
        login(server, "13800000002");
        RoomListFragment roomList = openTab(R.id.rb_tab_room_list, RoomListFragment.class);
        FragmentActivity activity = roomList.getActivity();
        ViewPager banner = roomList.getView().findViewById(R.id.vp_banner);
        // Waits until the adapter holds two banners and the pager has at least one page view
        // before clicking.
        await(() -> banner.getAdapter().getCount() == 2 && banner.getChildCount() > 0);
        View page = banner.getChildAt(0);
        // Robolectric records the started Intent instead of launching it, so the Intent is read
        // from the activity's shadow.
        page.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://static.voiceapp.example/appOutPages/activity.html", web.getStringExtra(Navigator.URL));
    }

    @Test
    public void myRoomOpensWithMeAsOwner() {
        login(server, "13800000002");
        RoomListFragment roomList = openTab(R.id.rb_tab_room_list, RoomListFragment.class);
        FragmentActivity activity = roomList.getActivity();
        roomList.getView().findViewById(R.id.tv_my_room).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A missing extra would read as the default 0, so this assertion also fails when the extra
        // is absent.
        assertEquals(2, intent.getLongExtra(Navigator.LONG, 0));
        // The recorded Intent starts a fresh ChatRoomActivity, as the system would.
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        // The server makes the room on this first entry.
        TextView name = room.findViewById(R.id.tv_room_name);
        // The room name arrives from the server after the activity is set up, so it is polled.
        await(() -> "阿杰的房间".equals(name.getText().toString()));
        TextView anchor = room.findViewById(R.id.seat_anchor).findViewById(R.id.tv_member_name);
        // The anchor seat's member label must name the logged-in user as owner.
        assertEquals("房主: 阿杰", anchor.getText().toString());
    }
}
