package com.syvarix.chatroom;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.britetix.androidlib.widget.MySwitchButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: boots the app in Robolectric as a phone does (the manifest's Application, then
 * the launcher activity or -Dstart.activity), with the API server stand-in running in-process, and
 * follows the script in -Dstart.script, steps split by ';':
 * {@code tap ID_OR_TEXT}, {@code type ID TEXT}, {@code swipe} (a pager to its next page), {@code swipe ID_OR_TEXT}
 * (the list row of that view swiped open), {@code scroll [up]}, {@code back}, {@code wait [MS]}, {@code screen},
 * {@code press ID MS} (holds the view down MS milliseconds), {@code wheel N VALUE} (the n-th picker wheel to VALUE,
 * or by +K / -K notches), {@code pull} (the list on screen dragged down to refresh), {@code drag ID FROM TO} (a finger
 * along the view from FROM to TO percent of its width), {@code locate LAT LNG CITY} (a location fix, where the
 * geocoder names CITY), {@code reopen} (the app closed and opened again from the launcher, its settings kept).
 * Taps, typing and back go to the top activity's topmost shown window, a tap to the nearest view that takes clicks;
 * a view under another screen or under a view that takes touches is passed over; {@code ID_OR_TEXT#N} is the n-th
 * match on screen, top to bottom, then left to right. Another user's phone: {@code as PHONE PATH k=v&...} (logs PHONE
 * in through the server unless its user has a token, then calls the API PATH with its token),
 * {@code as PHONE chat ROOMID TEXT} (room chat over the IM side; ROOMID is the room's IM id). {@code h5 JSON}: the web
 * page shown calls the app's bridge ({@code ChatRoom.H5Action(JSON)}) as its script would.
 * {@code {code:PHONE}} in a step is the SMS code the server sent to PHONE. After each step it prints
 * the visible views of the activity and its windows (checked states, a WebView's URL), the toasts shown since the
 * last step, and saves target/start/NN.png. The phone's part: the gallery answers an image pick
 * with its photo and a video pick with its short video, a permission request is allowed, a stopped service is
 * destroyed, the microphone writes sound into the recorder's file, the media player plays any source it is given, the media
 * retriever gives a file of AAC frames its length, and view animations move as the windows are drawn on the clock.
 * Push: {@code push JSON} is the push service's pass-through message, {@code notify JSON} the user's tap on a push
 * notification, JSON a push message {"type":1 private message|2 order,"title","content","data"};
 * -Dstart.manufacturer sets the phone's maker (HUAWEI: the app takes Huawei's push).
 * WeChat is installed: a sign-in is answered with the user's consent through the app's WXEntryActivity, a share is
 * taken and printed.
 * Not a test: surefire runs it only by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {StartApp.Microphone.class, StartApp.Geocoding.class, StartApp.Retriever.class})
public class StartApp {
    private static final StubServer SERVER = StubServer.start();
    /** An ADTS frame of silent AAC (LC, 44.1 kHz, mono): 1024 samples, about 23 ms of sound. */
    private static final byte[] SILENT_AAC = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, 0x7F, (byte) 0xFC, 0x01, 0x40, 0x20, 0x07};
    private static final long FRAME_MS = 1024 * 1000 / 44100;
    /** The sampling rates of AAC's headers, by their index. */
    private static final int[] AAC_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    static {
        System.setProperty("chatroom.server", SERVER.url());
    }


    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The running services, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The other phones' roles in the room they last entered, by phone. */
    private final Map<String, Integer> roles = new HashMap<>();
    /** The toasts shown since the last step's screen. */
    private final List<String> toasts = new ArrayList<>();
    private int toastsSeen;

    @Test
    @LazyApplication(LazyLoad.ON)
    public void run() throws Exception {
        // The screen's frames come at their times on the clock that the waits move; a frame asked for doesn't move it.
        ShadowChoreographer.setPaused(true);
        // The maker is the phone's before the app is made: its push set-up reads it.
        if (System.getProperty("start.manufacturer") != null) ShadowBuild.setManufacturer(System.getProperty("start.manufacturer"));
        WeChat.install();
        // The player plays a file for as long as its AAC frames last, any other source (a URL) for 5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File file = new File(ReflectionHelpers.<String>getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(file.isFile() ? (int) aacMillis(file) : 5000, 0);
        });
        String name = System.getProperty("start.activity", "com.syvarix.chatroom.feature.main.view.MainActivity");
        stack.push(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup());
        String script = System.getProperty("start.script", "wait");
        int n = 0;
        for (String step : script.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            step = expandCodes(step);
            System.out.println("== " + (++n) + ": " + step);
            String[] w = step.split("\\s+", 3);
            switch (w[0]) {
                case "push": deliver(new Intent(PushReceiver.ACTION_MESSAGE).putExtra(PushReceiver.EXTRA_MESSAGE, step.substring(5).trim().getBytes(StandardCharsets.UTF_8))); break;
                case "notify": deliver(new Intent(PushReceiver.ACTION_CLICK).putExtra(PushReceiver.BOUND_KEY.pushMsgKey, step.substring(7).trim())); break;
                case "tap": tap(find(step.substring(4).trim())); break;
                case "wheel": wheel(Integer.parseInt(w[1]), w[2]); break;
                case "pull": pull(); break;
                case "scroll": scroll(w.length > 1 && w[1].equals("up") ? -1 : 1); break;
                case "reopen": reopen(); break;
                case "locate": locate(step.split("\\s+")); break;
                case "drag": {
                    View v = find(w[1]);
                    String[] percent = w[2].split("\\s+");
                    float from = v.getWidth() * Float.parseFloat(percent[0]) / 100, to = v.getWidth() * Float.parseFloat(percent[1]) / 100;
                    drag(v, from, v.getHeight() / 2f, to - from, 0);
                    break;
                }
                case "type": ((EditText) search(find(w[1]), v -> v instanceof EditText)).setText(w.length > 2 ? w[2] : ""); break;
                case "swipe": {
                    if (w.length > 1) {
                        swipeOpen(find(step.substring(6).trim()));
                        break;
                    }
                    ViewPager pager = (ViewPager) search(root(), v -> v instanceof ViewPager);
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                }
                case "back": back(); break;
                case "wait": waitFor(w.length > 1 ? Long.parseLong(w[1]) : 1500); break;
                case "screen": break;
                case "press": press(find(w[1]), Long.parseLong(w[2])); break;
                case "as": as(w[1], w[2]); break;
                case "h5": h5(step.substring(3).trim()); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            waitFor(300);
            screen(n);
        }
    }

    /** The push service's part: a pass-through message, or the tap on a notification, reaches the app's push receiver. */
    private static void deliver(Intent push) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(push.setPackage(app.getPackageName()));
    }

    /**
     * A tap goes to the view or its nearest ancestor that takes clicks, as a touch does: a finger taps a row of a list
     * (a dialog's choices), which the list clicks if its adapter still holds the row; a disabled view takes the tap and
     * does nothing.
     */
    private static void tap(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (!c.isEnabled()) {
                System.out.println("(disabled)");
                return;
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                drag(c, c.getWidth() / 2f, c.getHeight() / 2f, 0, 0);
                return;
            }
        }
    }

    /**
     * Turns the n-th wheel on screen to the value shown as text, or by +K / -K notches (its listener told, as a
     * fling tells it).
     */
    private void wheel(int n, String text) {
        NumberPicker wheel = (NumberPicker) nth(root(), x -> x instanceof NumberPicker, n);
        String[] shown = wheel.getDisplayedValues();
        int value = text.matches("[+-]\\d+") ? wheel.getValue() + Integer.parseInt(text.replace("+", ""))
                : shown == null ? Integer.parseInt(text) : wheel.getMinValue() + Arrays.asList(shown).indexOf(text);
        if (value < wheel.getMinValue() || value > wheel.getMaxValue()) {
            throw new IllegalArgumentException("wheel " + n + " has no " + text);
        }
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** Drags the refreshable list on screen down from its top by its height, then lets go. */
    private void pull() {
        View list = nth(root(), x -> x instanceof SmartRefreshLayout, 1);
        drag(list, list.getWidth() / 2f, 1, 0, list.getHeight());
    }

    /** A finger drags the screen's scrolling view by half its height: its content up ({@code scroll}) or down ({@code scroll up}). */
    private void scroll(int direction) {
        View v = search(root(), x -> x.canScrollVertically(direction));
        if (v == null) throw new IllegalStateException("nothing on screen scrolls that way");
        drag(v, v.getWidth() / 2f, v.getHeight() * (2 + direction) / 4f, 0, -direction * v.getHeight() / 2f);
    }

    /** A finger drags the list row that holds the view from its right end to the left, as a row's hidden buttons are swiped open. */
    private void swipeOpen(View v) {
        View row = v;
        while (!(row.getParent() instanceof RecyclerView || row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        drag(row, row.getWidth() * 0.9f, row.getHeight() / 2f, -row.getWidth() * 0.8f, 0);
    }

    /**
     * A finger put on the view at (x, y) moves by (dx, dy) in steps of about 10 pixels, is held still (no fling), then
     * lifted; the window hands the touches on as the phone does.
     */
    private static void drag(View v, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        x += at[0];
        y += at[1];
        int steps = Math.max(1, (int) (Math.hypot(dx, dy) / 10));
        View window = v.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
        }
        t += 20 * steps + 300;
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The app closed (its activities destroyed; its stored settings kept) and opened again from the launcher. */
    private void reopen() throws Exception {
        stack.pop().pause().stop().destroy();
        while (!stack.isEmpty()) stack.pop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        stack.push(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup());
    }

    /** The back key goes to the topmost window: a dialog or popup window over the activity closes. */
    private void back() {
        View window = root();
        if (window == top().getWindow().getDecorView()) {
            top().onBackPressed();
            return;
        }
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A finger held on the view: down, MS milliseconds pass, up. */
    private void press(View v, long ms) throws Exception {
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        waitFor(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** {@code locate LAT LNG CITY}: from now on the phone has a location fix at LAT, LNG, where its geocoder names CITY. */
    private static void locate(String[] step) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(step[1]));
        fix.setLongitude(Double.parseDouble(step[2]));
        fix.setTime(System.currentTimeMillis());
        Geocoding.fix = fix;
        Geocoding.city = step[3];
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /** The phone's geocoder: at the location fix it names the located city as the locality; elsewhere it finds nothing. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        private static Location fix;
        private static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (fix != null && fix.getLatitude() == latitude && fix.getLongitude() == longitude) {
                Address address = new Address(Locale.CHINA);
                address.setLatitude(latitude);
                address.setLongitude(longitude);
                address.setLocality(city);
                found.add(address);
            }
            return found;
        }
    }

    /** The length of a file of AAC (ADTS) frames, as the phone's player reads it: 1024 samples a frame, at its header's rate. */
    private static long aacMillis(File file) {
        byte[] b;
        try {
            b = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return 0;
        }
        double ms = 0;
        for (int i = 0, length; i + 7 <= b.length && (b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xF6) == 0xF0 && (b[i + 2] >> 2 & 0xF) < AAC_RATES.length; i += length) {
            length = (b[i + 3] & 3) << 11 | (b[i + 4] & 0xFF) << 3 | (b[i + 5] & 0xFF) >> 5;
            if (length < 7) break;
            ms += 1024 * 1000.0 / AAC_RATES[b[i + 2] >> 2 & 0xF];
        }
        return (long) ms;
    }

    /** The phone's media retriever: a file of AAC (ADTS) frames has the length that its frames give; other files none. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        protected void setDataSource(String path) {
            long ms = aacMillis(new File(path));
            if (ms > 0) addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            super.setDataSource(path);
        }
    }

    /** {@code h5 JSON}: the page in the top activity's web view calls the app's bridge with JSON, from the page's thread. */
    private void h5(String json) throws Exception {
        Object bridge = shadowOf((WebView) search(root(), v -> v instanceof WebView)).getJavascriptInterface("ChatRoom");
        Thread page = new Thread(() -> ReflectionHelpers.callInstanceMethod(bridge, "H5Action", ReflectionHelpers.ClassParameter.from(String.class, json)));
        page.start();
        page.join();
    }

    /** The phone's microphone: a recorder's file gets the sound it heard (silence) for as long as it recorded. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long started;

        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                for (long t = started; t < SystemClock.uptimeMillis(); t += FRAME_MS) out.write(SILENT_AAC);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The phone's WeChat (com.tencent.mm, signed with the certificate the SDK checks for). It answers the app's request
     * (an intent to its entry activity) as WeChat does, through the SDK's channel to the app's WXEntryActivity: a
     * sign-in with the user's consent, a code made for this install (the same WeChat, the same user); a share is taken
     * and printed (scene, a page's title and link or an image's file). Tests may install it and hand it the app's request too.
     */
    public static class WeChat {
        /** The sign-in code of this install's WeChat user. */
        public static final String CODE = UUID.randomUUID().toString().replace("-", "");

        /** WeChat installed on the phone: its package, signed as the SDK checks. */
        public static void install() {
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            Class<?> check = ReflectionHelpers.loadClass(WeChat.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm");
            weChat.signatures = new Signature[]{new Signature(ReflectionHelpers.<String>getStaticField(check, "WX_APP_SIGNATURE"))};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        }

        /** WeChat takes the app's request and, the user agreeing, sends its answer back to the app. */
        public static void answer(Intent request) {
            Bundle extras = request.getExtras();
            BaseResp resp;
            if (extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp consent = new SendAuth.Resp();
                consent.code = CODE;
                consent.state = new SendAuth.Req(extras).state;
                resp = consent;
            } else {
                SendMessageToWX.Req share = new SendMessageToWX.Req(extras);
                WXMediaMessage.IMediaObject media = share.message.mediaObject;
                String path = media instanceof WXImageObject ? ((WXImageObject) media).imagePath : null;
                System.out.println("(WeChat share: scene " + share.scene + (path != null ? " image " + path + " (" + new File(path).length()
                        + " bytes)" : " 「" + share.message.title + "」 " + ((WXWebpageObject) media).webpageUrl) + ")");
                resp = new SendMessageToWX.Resp();
            }
            resp.transaction = extras.getString("_wxapi_basereq_transaction");
            MMessageActV2.Args back = new MMessageActV2.Args();
            back.bundle = new Bundle();
            resp.toBundle(back.bundle);
            back.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
            back.targetPkgName = extras.getString(ConstantsAPI.APP_PACKAGE);
            back.content = extras.getString(ConstantsAPI.CONTENT).replace("sendreq", "sendresp");
            MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
                @Override
                public String getPackageName() {
                    return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
                }
            }, back);
        }
    }

    /**
     * Another user's phone: logged in through the server (SMS code, login) unless its user has a token, it makes
     * the API call as that user, or sends room chat through the IM side as the app's IMRoomHelper does.
     */
    private void as(String phone, String call) throws Exception {
        JsonObject user = SERVER.store.find("users", "phone", phone);
        if (user == null || !user.has("token")) {
            post("/chatroom/api/index/get_phone_code", "phone=" + phone);
            post("/chatroom/api/index/login", "phone=" + phone + "&phoneCode=" + SERVER.codeFor(phone));
            user = SERVER.store.find("users", "phone", phone);
        }
        String[] w = call.split("\\s+", 3);
        if (!w[0].equals("chat")) {
            StringBuilder form = new StringBuilder("token=" + user.get("token").getAsString());
            for (String pair : w.length > 1 ? call.split("\\s+", 2)[1].split("&") : new String[0]) {
                String[] kv = pair.split("=", 2);
                form.append('&').append(kv[0]).append('=').append(URLEncoder.encode(kv.length > 1 ? kv[1] : "", "UTF-8"));
            }
            JsonObject answer = post("/chatroom/" + w[0], form.toString());
            JsonElement data = answer.get("data");
            if (data instanceof JsonObject && data.getAsJsonObject().get("memberRoom") instanceof JsonObject) {
                roles.put(phone, data.getAsJsonObject().getAsJsonObject("memberRoom").get("role").getAsInt());
            }
            System.out.println("(" + phone + " " + w[0] + ": " + answer.get("code") + " " + answer.get("msg") + ")");
            return;
        }
        JsonObject im = new JsonObject();
        im.addProperty("account", user.get("userName").getAsString());
        im.addProperty("token", user.get("neteaseIMToken").getAsString());
        im.addProperty("roomId", w[1]);
        post("/im/login", im.toString());
        post("/im/room/enter", im.toString());
        JsonObject msg = new JsonObject();
        msg.addProperty("msgType", 2);
        msg.addProperty("chatroomId", w[1]);
        msg.addProperty("senderId", user.get("id").getAsLong());
        msg.addProperty("senderUsername", user.get("userName").getAsString());
        msg.add("senderName", user.get("nickName"));
        msg.add("memberVipVO", user.get("memberVipVO"));
        msg.add("memberDegreeVO", user.get("memberDegreeVO"));
        msg.addProperty("role", roles.getOrDefault(phone, 3));
        msg.addProperty("msgContent", w[2]);
        JsonObject send = new JsonObject();
        send.addProperty("from", im.get("account").getAsString());
        send.addProperty("to", w[1]);
        send.addProperty("content", msg.toString());
        System.out.println("(" + phone + " chat: " + post("/im/room/send", send.toString()).get("code") + ")");
    }

    /** A form (or, under /im/, JSON) POSTed to the server; its JSON answer. */
    private static JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", path.startsWith("/im/") ? "application/json" : "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private String expandCodes(String step) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{code:(\\d+)\\}").matcher(step);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            for (int i = 0; i < 100 && SERVER.codeFor(m.group(1)) == null; i++) waitFor(50);
            m.appendReplacement(out, String.valueOf(SERVER.codeFor(m.group(1))));
        }
        m.appendTail(out);
        return out.toString();
    }

    private Activity top() {
        return stack.peek().get();
    }

    /**
     * Lets the main looper and the background calls run for MS milliseconds of real time, and moves the looper's clock
     * (timers, animations, the screen's frames) by as much, and does the host's part meanwhile.
     */
    private void waitFor(long ms) throws Exception {
        long start = System.currentTimeMillis(), clockStart = SystemClock.uptimeMillis();
        do {
            // The clock keeps up with the real time passed, up to MS.
            long due = clockStart + Math.min(ms, System.currentTimeMillis() - start);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, due - SystemClock.uptimeMillis())));
            follow();
            animate();
            Thread.sleep(20);
        } while (SystemClock.uptimeMillis() < clockStart + ms);
    }

    /** The phone draws each window where a view animation runs, at the clock's time: the animation moves as it is drawn. */
    private void animate() {
        for (View window : windows()) {
            List<View> moving = new ArrayList<>();
            collect(window, v -> v.getAnimation() != null && !v.getAnimation().hasEnded(), moving);
            if (!moving.isEmpty()) drawNow(window, new Canvas(Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Draws the window as a frame drawn now on the clock (a window not yet attached by its first frame as it is). */
    private static void drawNow(View window, Canvas canvas) {
        Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
        if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        window.draw(canvas);
    }

    /**
     * Starts what the app asked for (activities, services; the gallery answers a pick, WeChat a request, the user
     * allows a permission request) and destroys finished activities.
     */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null
                || (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivity()) != null)) {
            if (next.getComponent() == null) {
                answer(next);
                continue;
            }
            if (next.getComponent().getPackageName().equals(MMessageActV2.MM_ENTRY_PACKAGE_NAME)) {
                WeChat.answer(next);
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            stack.peek().pause();
            ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next).create();
            if (started.get().isFinishing()) {
                // Finished as it was made (WeChat's answer): never shown, so the screen under it was only paused.
                started.destroy();
                stack.peek().resume();
                continue;
            }
            stack.peek().stop();
            stack.push(started.start().postCreate(null).resume().visible());
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            Intent started = next;
            Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            services.computeIfAbsent(cls.getName(), k -> Robolectric.buildService(cls, started).create()).startCommand(0, 1);
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> running = services.remove(next.getComponent().getClassName());
            if (running != null) running.destroy();
        }
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < shownToasts.size(); toastsSeen++) {
            toasts.add(ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toastsSeen)), "text"));
        }
        ActivityController<? extends Activity> shown = stack.peek();
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (stack.size() > 1 && c.get().isFinishing()) {
                stack.remove(c);
                (c == shown ? c.pause().stop() : c).destroy();
            }
        }
        if (stack.peek() != shown) stack.peek().restart().resume();
    }

    /**
     * Another app's part: the gallery picks its photo (a PNG) or its video (3 s of Motion JPEG, 10 frames a
     * second, dark to blue); other requests find no app.
     */
    private void answer(Intent request) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            allow(request);
            return;
        }
        String kind = String.valueOf(request.getData()).contains("images") ? "images" : "video";
        if (!Intent.ACTION_PICK.equals(request.getAction()) || !String.valueOf(request.getData()).contains(kind)) {
            System.out.println("(no app for " + request + ")");
            return;
        }
        Bitmap frame = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        if (kind.equals("images")) {
            frame.eraseColor(0xFF4A90E2);
            frame.compress(Bitmap.CompressFormat.PNG, 100, media);
        }
        for (int i = 0; kind.equals("video") && i < 30; i++) {
            frame.eraseColor(0xFF000000 | i * 8);
            frame.compress(Bitmap.CompressFormat.JPEG, 80, media);
        }
        Uri uri = Uri.parse("content://media/external/" + kind + "/media/1");
        shadowOf(top().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(media.toByteArray()));
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * The top activity's shown windows, bottom first: its own, then its dialogs and popup windows (a hidden
     * dialog, or one of another activity, is passed over).
     */
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        shown.add(top().getWindow().getDecorView());
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = w.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (c == top() && !shown.contains(w) && w.getVisibility() == View.VISIBLE && w.isAttachedToWindow()) shown.add(w);
        }
        return shown;
    }

    /** The user taps Allow: the system's permission screen returns its answer to the activity that asked. */
    private void allow(Intent request) {
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The topmost shown window. */
    private View root() {
        List<View> shown = windows();
        return shown.get(shown.size() - 1);
    }

    /** The view by id or text, "#N" picking the n-th match that a finger reaches, counted on screen top to bottom, then left to right. */
    private View find(String idOrText) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*)#(\\d+)").matcher(idOrText);
        String name = m.matches() ? m.group(1) : idOrText;
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        List<View> found = reachable(root(), x -> (id != 0 && x.getId() == id)
                || (x instanceof TextView && name.contentEquals(((TextView) x).getText())));
        int n = m.matches() ? Integer.parseInt(m.group(2)) : 1;
        if (n > found.size()) throw new IllegalStateException("no visible view " + idOrText);
        return found.get(n - 1);
    }

    /**
     * The matching views that a finger reaches, in on-screen order: on screen, and not under a view drawn over them
     * that takes touches, or that shows a background (a screen) and is no part of what the tap goes to.
     */
    private static List<View> reachable(View root, Predicate<View> match) {
        List<View> drawn = new ArrayList<>();
        collect(root, x -> true, drawn);
        Map<View, Rect> found = new HashMap<>();
        for (int i = 0; i < drawn.size(); i++) {
            View v = drawn.get(i), target = v;
            Rect at = new Rect(), over = new Rect();
            if (!match.test(v) || !v.getGlobalVisibleRect(at)) continue;
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (takesTouches(c)) {
                    target = c;
                    break;
                }
            }
            boolean covered = false;
            for (View o : drawn.subList(i + 1, drawn.size())) {
                covered |= !within(o, v) && o.getGlobalVisibleRect(over) && over.contains(at.centerX(), at.centerY())
                        && (takesTouches(o) || (!within(o, target) && o.getBackground() != null && o.getBackground().getAlpha() > 0));
            }
            if (!covered) found.put(v, at);
        }
        List<View> ordered = new ArrayList<>(found.keySet());
        ordered.sort(Comparator.comparingInt((View v) -> found.get(v).top).thenComparingInt(v -> found.get(v).left));
        return ordered;
    }

    private static boolean takesTouches(View v) {
        return v.isClickable() || v.isLongClickable();
    }

    private static boolean within(View v, View ancestor) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c == ancestor) return true;
        }
        return false;
    }

    /** The n-th visible view that matches (counted from 1). */
    private static View nth(View root, Predicate<View> match, int n) {
        if (n == 1) return search(root, match);
        List<View> found = new ArrayList<>();
        collect(root, match, found);
        found.removeIf(v -> !v.getGlobalVisibleRect(new Rect()));
        return n <= found.size() ? found.get(n - 1) : null;
    }

    /** The first visible view that matches, preferring one on the screen (a pager's other pages are not). */
    private static View search(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        collect(root, match, found);
        for (View v : found) {
            if (v.getGlobalVisibleRect(new Rect())) return v;
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** The visible views that match, in the order they are drawn (a group's drawing order, then its children's Z). */
    private static void collect(View v, Predicate<View> match, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (match.test(v)) found.add(v);
        if (!(v instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) v;
        boolean ordered = ReflectionHelpers.<Boolean>callInstanceMethod(group, "isChildrenDrawingOrderEnabled");
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) children.add(group.getChildAt(ordered ? group.getChildDrawingOrder(i) : i));
        children.sort(Comparator.comparing(View::getZ));
        for (View child : children) collect(child, match, found);
    }

    /** Prints and draws the top activity with its shown windows, then the toasts shown since the last step. */
    private void screen(int n) throws Exception {
        List<View> shown = windows();
        View root = shown.get(0);
        System.out.println("screen: " + top().getClass().getSimpleName());
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : shown) {
            if (window != root) System.out.println("window: " + window.getClass().getSimpleName());
            print(window, "  ");
            canvas.save();
            if (window != root && window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) window.getLayoutParams();
                if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor((int) (p.dimAmount * 255) << 24);
                Rect at = new Rect();
                Gravity.apply(p.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, w, h), p.x, p.y, at);
                canvas.translate(at.left, at.top);
            }
            drawNow(window, canvas);
            canvas.restore();
        }
        for (String toast : toasts) System.out.println("toast: " + toast);
        toasts.clear();
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", n)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? idName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof Checkable || v instanceof MySwitchButton) {
            text += v instanceof Checkable ? (((Checkable) v).isChecked() ? " [on]" : " [off]") : (((MySwitchButton) v).isChecked() ? " [on]" : " [off]");
        }
        if (v instanceof WebView) text += " url=" + shadowOf((WebView) v).getLastLoadedUrl();
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + " ");
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
