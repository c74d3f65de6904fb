package com.syvarix.chatroom;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: boots the app in Robolectric as a phone does (the manifest's Application, then
 * the launcher activity or -Dstart.activity), with the API server stand-in running in-process, and
 * follows the script in -Dstart.script, steps split by ';':
 * {@code tap ID_OR_TEXT}, {@code type ID TEXT}, {@code swipe} (a pager to its next page), {@code back},
 * {@code wait [MS]}, {@code screen}, and another user's phone: {@code as PHONE PATH k=v&...} (logs PHONE in
 * through the server unless its user has a token, then calls the API PATH with its token), {@code as PHONE chat ROOMID TEXT} (room chat
 * over the IM side; ROOMID is the room's IM id).
 * {@code {code:PHONE}} in a step is the SMS code the server sent to PHONE. After each step it prints
 * the visible views and saves target/start/NN.png. Not a test: surefire runs it only by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    private static final StubServer SERVER = StubServer.start();

    static {
        System.setProperty("chatroom.server", SERVER.url());
    }


    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The other phones' roles in the room they last entered, by phone. */
    private final Map<String, Integer> roles = new HashMap<>();

    @Test
    public void run() throws Exception {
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
                case "tap": tap(find(step.substring(4).trim())); break;
                case "type": ((EditText) search(find(w[1]), v -> v instanceof EditText)).setText(w.length > 2 ? w[2] : ""); break;
                case "swipe": {
                    ViewPager pager = (ViewPager) search(root(), v -> v instanceof ViewPager);
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                }
                case "back": top().onBackPressed(); break;
                case "wait": waitFor(w.length > 1 ? Long.parseLong(w[1]) : 1500); break;
                case "screen": break;
                case "as": as(w[1], w[2]); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            waitFor(300);
            screen(n);
        }
    }

    /** A tap on an item of a list (a dialog's choices) selects the item; elsewhere it clicks the view. */
    private static void tap(View v) {
        for (View c = v; !v.hasOnClickListeners() && c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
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
     * Lets the main looper and the background calls run, the looper's clock keeping pace with real time (timers,
     * animations), and does the host's part meanwhile.
     */
    private void waitFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Starts what the app asked for (activities, services; the gallery answers an image pick with its one
     * photo) and destroys finished activities.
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
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(cls, next).setup());
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, next).create().startCommand(0, 1);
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

    /** Another app's part: the gallery picks its photo; other requests find no app. */
    private void answer(Intent request) {
        if (!Intent.ACTION_PICK.equals(request.getAction()) || !String.valueOf(request.getData()).contains("images")) {
            System.out.println("(no app for " + request + ")");
            return;
        }
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF4A90E2);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(top().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private View find(String idOrText) {
        int id = top().getResources().getIdentifier(idOrText, "id", top().getPackageName());
        View v = search(root(), x -> (id != 0 && x.getId() == id)
                || (x instanceof TextView && idOrText.contentEquals(((TextView) x).getText())));
        if (v == null) throw new IllegalStateException("no visible view " + idOrText);
        return v;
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

    private static void collect(View v, Predicate<View> match, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (match.test(v)) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), match, found);
        }
    }

    private void screen(int n) throws Exception {
        View root = root();
        System.out.println("screen: " + top().getClass().getSimpleName());
        print(root, "  ");
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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
