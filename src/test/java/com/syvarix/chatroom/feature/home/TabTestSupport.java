package com.syvarix.chatroom.feature.home;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.login.model.LoginModel;
import com.syvarix.chatroom.feature.login.model.UserBean;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home and room-list tabs hosted in a plain activity, against the server stand-in. */
public final class TabTestSupport {

    private TabTestSupport() {
    }

    public static StubServer startServer() {
        StubServer server = StubServer.start();
        System.setProperty("chatroom.server", server.url());
        return server;
    }

    /** Logs in with the SMS code the server sent, and stores the user as the login screen does. */
    public static UserInfo login(StubServer server, String phone) {
        LoginModel model = new LoginModel();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        List<Object> result = new ArrayList<>();
        model.getCode(callback(result), params);
        await(() -> !result.isEmpty());
        result.clear();
        params.put("phoneCode", server.codeFor(phone));
        model.onLogin(callback(result), params);
        await(() -> !result.isEmpty());
        UserInfo user = ((UserBean) result.get(0)).getUserInfo();
        user.save();
        return user;
    }

    private static <T> Callback<T> callback(List<Object> result) {
        return new Callback<T>() {
            @Override
            public void onResponse(T response) {
                result.add(response == null ? "" : response);
            }

            @Override
            public void onFailure(ResponseFailure failure) {
                throw new AssertionError(failure == null ? "failed" : failure.getMsg());
            }
        };
    }

    /** A plain activity whose container holds the fragment, as MainFragment's tab does. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        return activity;
    }

    /** Runs the main looper (clock too: layout frames, posted delays) until done. */
    public static void await(BooleanSupplier done) {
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
