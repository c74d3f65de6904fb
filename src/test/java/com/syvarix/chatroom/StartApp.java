package com.syvarix.chatroom;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: boots the app in Robolectric as a phone does (the manifest's Application, then
 * the launcher activity or -Dstart.activity), with the API server stand-in running in-process, and
 * follows the script in -Dstart.script, steps split by ';':
 * {@code tap ID_OR_TEXT}, {@code type ID TEXT}, {@code swipe} (a pager to its next page), {@code back},
 * {@code wait [MS]}, {@code screen}, {@code press ID MS} (holds the view down MS milliseconds).
 * {@code {code:PHONE}} in a step is the SMS code the server sent to PHONE. After each step it prints
 * the visible views and saves target/start/NN.png. The phone's part: the gallery answers an image pick
 * with its photo and a video pick with its short video, a permission request is allowed, the microphone
 * writes sound into the recorder's file, the media player plays any source it is given.
 * Not a test: surefire runs it only by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = StartApp.Microphone.class)
public class StartApp {
    private static final StubServer SERVER = StubServer.start();
    /** An ADTS frame of silent AAC (LC, 44.1 kHz, mono): 1024 samples, about 23 ms of sound. */
    private static final byte[] SILENT_AAC = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, 0x7F, (byte) 0xFC, 0x01, 0x40, 0x20, 0x07};
    private static final long FRAME_MS = 1024 * 1000 / 44100;

    static {
        System.setProperty("chatroom.server", SERVER.url());
    }


    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        // The player plays a recorded file for as long as its frames last, any other source (a URL) for 5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File file = new File(ReflectionHelpers.<String>getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(file.isFile() ? (int) (file.length() / SILENT_AAC.length * FRAME_MS) : 5000, 0);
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
                case "press": press(find(w[1]), Long.parseLong(w[2])); break;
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

    /** A finger held on the view: down, MS milliseconds pass, up. */
    private void press(View v, long ms) throws Exception {
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        waitFor(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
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
     * Starts what the app asked for (activities, services; the gallery answers a pick, the user allows a
     * permission request) and destroys finished activities.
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

    /**
     * Another app's part: the gallery picks its photo (a PNG) or its video (3 s of Motion JPEG, 10 frames a
     * second, dark to blue); other requests find no app.
     */
    private void answer(Intent request) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            allow(shadowOf(top()).getLastRequestedPermission());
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

    /** The user taps Allow. */
    private void allow(ShadowActivity.PermissionsRequest asked) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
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
