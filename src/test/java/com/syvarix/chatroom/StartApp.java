package com.syvarix.chatroom;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: boots the app in Robolectric as a phone does (the manifest's Application, then
 * the launcher activity or -Dstart.activity), with the API server stand-in running in-process, and
 * follows the script in -Dstart.script, steps split by ';':
 * {@code tap ID_OR_TEXT}, {@code type ID TEXT}, {@code back}, {@code wait [MS]}, {@code screen}.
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
                case "tap": find(step.substring(4).trim()).performClick(); break;
                case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                case "back": top().onBackPressed(); break;
                case "wait": waitFor(w.length > 1 ? Long.parseLong(w[1]) : 1500); break;
                case "screen": break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            waitFor(300);
            screen(n);
        }
    }

    private static String expandCodes(String step) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{code:(\\d+)\\}").matcher(step);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, String.valueOf(SERVER.codeFor(m.group(1))));
        m.appendTail(out);
        return out.toString();
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** Lets the main looper and the background calls run, and does the host's part meanwhile. */
    private void waitFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Starts what the app asked for (activities, services) and drops finished activities. */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null
                || (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivity()) != null)) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(cls, next).setup());
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, next).create().startCommand(0, 1);
        }
        while (stack.size() > 1 && top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().resume();
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private View find(String idOrText) {
        int id = top().getResources().getIdentifier(idOrText, "id", top().getPackageName());
        View v = search(root(), id, idOrText);
        if (v == null) throw new IllegalStateException("no visible view " + idOrText);
        return v;
    }

    private static View search(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if ((id != 0 && v.getId() == id)
                || (v instanceof TextView && text.contentEquals(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = search(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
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
