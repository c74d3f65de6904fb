/*
 * Shared helpers for the home-tab tests. It starts a StubServer and points the app at it through a
 * system property, and logs in by requesting and then submitting the server's SMS code. It opens
 * MainActivity on a chosen tab, keeps each opened activity until closeTabs destroys it, and pumps
 * the Robolectric main looper in await. texts flattens the visible TextViews under a view for
 * assertions.
 */
package com.syvarix.chatroom.feature.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.login.model.LoginModel;
import com.syvarix.chatroom.feature.login.model.UserBean;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;
import com.syvarix.chatroom.feature.main.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home, room-list and message tabs opened in MainActivity, against the server stand-in. */
public final class TabTestSupport {

    private TabTestSupport() {
    }

    public static StubServer startServer() {
        StubServer server = StubServer.start();
        // Each start overwrites the chatroom.server property with this server's URL.
        System.setProperty("chatroom.server", server.url());
        return server;
    }

    /** Logs in with the SMS code the server sent, and stores the user as the login screen does. */
    public static UserInfo login(StubServer server, String phone) {
        LoginModel model = new LoginModel();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        List<Object> result = new ArrayList<>();
        // The code must be requested first so that the server holds one for this phone; codeFor
        // then reads it back.
        model.getCode(callback(result), params);
        await(() -> !result.isEmpty());
        // Cleared so that the next await waits for the login response rather than the stale code
        // response.
        result.clear();
        params.put("phoneCode", server.codeFor(phone));
        model.onLogin(callback(result), params);
        await(() -> !result.isEmpty());
        // A null login response is stored as "" and would fail this cast to UserBean.
        UserInfo user = ((UserBean) result.get(0)).getUserInfo();
        user.save();
        return user;
    }

    private static <T> Callback<T> callback(List<Object> result) {
        return new Callback<T>() {
            @Override
            public void onResponse(T response) {
                // A null response is stored as "" so the list still becomes non-empty and await
                // can end.
                result.add(response == null ? "" : response);
            }

            @Override
            public void onFailure(ResponseFailure failure) {
                // Any failure throws an AssertionError from the callback instead of leaving await
                // to time out silently.
                throw new AssertionError(failure == null ? "failed" : failure.getMsg());
            }
        };
    }

    /**
     * A static list shared by every test in the JVM; closeTabs empties it after each test.
     */
    private static final List<ActivityController<MainActivity>> OPENED = new ArrayList<>();

    /** Destroys the MainActivities the test opened, so that none is left listening to the app's events. */
    public static void closeTabs() {
        for (ActivityController<MainActivity> main : OPENED) {
            // The activities are taken down in lifecycle order: pause, then stop, then destroy.
            main.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** MainActivity as login opens it (MainFragment, no splash), on the tab of the radio button: the tab's fragment. */
    public static <T extends Fragment> T openTab(int radioId, Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("BOOLEAN", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        OPENED.add(main);
        Fragment tabs = main.get().getSupportFragmentManager().findFragmentById(R.id.container);
        tabs.getView().findViewById(radioId).performClick();
        // Idling runs the pending fragment transaction for the clicked tab before the lookup by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        // Tab fragments are tagged with their simple class name. A missing tag yields null, and a
        // fragment of another type makes cast throw ClassCastException.
        return type.cast(tabs.getChildFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** Runs the main looper (clock too: layout frames, posted delays) until done. */
    public static void await(BooleanSupplier done) {
        // The limit is 15 seconds of real time. Each round advances Robolectric's clock by 20 ms,
        // then sleeps 10 ms so that network threads can deliver their results.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every shown text under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, even children that are VISIBLE
        // themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // The walk is depth-first and in pre-order, so the texts come out in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
