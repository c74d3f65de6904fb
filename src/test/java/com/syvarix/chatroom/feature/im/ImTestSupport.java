/*
 * Runs the IM side of the test server on a loopback port and logs the app in to it. startServer
 * creates one HttpServer per JVM the first time it is called. Every call repoints the
 * chatroom.server property and resets ImHub. login saves a UserInfo carrying the IM token, logs
 * out and calls IMUtils.loginIM. await idles the main looper in 20 ms steps for about five
 * seconds.
 */
package com.syvarix.chatroom.feature.im;

import android.app.Application;
import android.os.Looper;

import com.britetix.androidlib.net.utils.parse.GsonUtil;
import com.britetix.androidlib.util.Utils;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sun.net.httpserver.HttpServer;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;
import com.syvarix.chatroom.helper.EventBusManagerImp;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import server.im.ImHandler;
import server.im.ImHub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IM side of the server stand-in on a loopback port, and the app logged in to it as one user. */
public final class ImTestSupport {
    /**
     * Created on first use and never stopped here, so later tests in the same JVM reuse it.
     */
    private static HttpServer server;

    public static synchronized void startServer() throws IOException {
        if (server == null) {
            // Port 0 lets the OS choose a free port, and getAddress().getPort() reads back the
            // actual one.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/im/", new ImHandler());
            // A cached pool lets requests be handled at the same time rather than one after
            // another.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        // The property is set even when the server already exists, because
        // TabTestSupport.startServer sets the same property to another address.
        System.setProperty("chatroom.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // ImHub.reset runs on every call, not only when the server is first created.
        ImHub.reset();
    }

    /** Stores the app user (IM account userName, token imToken) and logs in through IMUtils. */
    public static void login(String userName, String imToken, RequestCallback<LoginInfo> callback) {
        Application app = RuntimeEnvironment.getApplication();
        Utils.initApplication(app);
        Utils.initEventBusManager(new EventBusManagerImp());
        // The JSON is built by concatenation without escaping, so userName and imToken must not
        // contain quotes or backslashes. The id is 1 and the token is "t".
        GsonUtil.convertJson2Bean("{\"id\":1,\"userName\":\"" + userName + "\",\"token\":\"t\",\"neteaseIMToken\":\""
                + imToken + "\"}", UserInfo.class).save();
        // Logging out first makes loginIM start from a logged-out client even if an earlier test
        // left one logged in.
        IMHelper.logout();
        IMUtils.INSTANCE.loginIM(callback);
    }

    public static void login(String userName, String imToken) throws InterruptedException {
        boolean[] done = new boolean[1];
        login(userName, imToken, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        // Only onSuccess ends this wait; a failed login leaves done false, and await fails after
        // about five seconds.
        await(() -> done[0]);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 250 rounds of idle and a 20 ms sleep, about 5 s. The condition is
        // checked once more after the loop, so a condition that turns true in the last round still
        // passes.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
