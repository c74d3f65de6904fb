/*
 * Shows and hides the soft keyboard through InputMethodManager, and watches one activity's decor
 * view to tell when the keyboard opens or closes. On every global layout the listener compares the
 * visible display frame with the root height and posts an event only when the result changes. The
 * observed view and its listener sit in static fields, so observing a new activity first detaches
 * the old listener. unObserveSoftKeyboard clears both fields, so they stop holding that activity's
 * views.
 */
package com.britetix.androidlib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.britetix.androidlib.eventbus.EventBusManager;

public final class SoftKeyBoardUtil {

    /**
     * observeSoftKeyboard发出的事件，data为Boolean，true表示软键盘弹出
     */
    public static final String EVENT_SOFT_KEYBOARD_CHANGED = "SOFT_KEYBOARD_CHANGED";

    private static View sObservedView;
    private static ViewTreeObserver.OnGlobalLayoutListener sLayoutListener;

    private SoftKeyBoardUtil() {
    }

    /**
     * 让view获得焦点并弹出软键盘
     */
    public static void showInputMethodForQuery(View view) {
        // Making the view focusable in touch mode lets requestFocus succeed on touch devices
        // before the keyboard is asked for.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInputMethod(View view) {
        hideInputMethod(view.getContext(), view);
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 监听activity软键盘的弹出与收起（可见区域比根布局矮超过四分之一即视为弹出），
     * 状态变化时发出SOFT_KEYBOARD_CHANGED事件。同一时间只监听一个activity。
     */
    public static void observeSoftKeyboard(Activity activity) {
        // Detaches any earlier listener first, so at most one view is observed and a stale
        // listener cannot keep posting events.
        unObserveSoftKeyboard();
        View root = activity.getWindow().getDecorView();
        sLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last reported state, starting false, so the first layout with the keyboard hidden
            // posts nothing.
            private boolean mShown;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int height = root.getHeight();
                // The keyboard counts as shown when the gap below the visible frame is more than a
                // quarter of the root height. With height 2000 and visible bottom 1200, 800 > 500
                // counts as shown. A height of 0 before the first layout counts as hidden.
                boolean shown = height > 0 && height - rect.bottom > height / 4;
                if (shown != mShown) {
                    mShown = shown;
                    EventBusManager.postEvent(EVENT_SOFT_KEYBOARD_CHANGED, shown);
                }
            }
        };
        sObservedView = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(sLayoutListener);
    }

    public static void unObserveSoftKeyboard() {
        if (sObservedView != null) {
            // Removes the same listener instance that was added. A second call skips the removal
            // and only nulls the fields again.
            sObservedView.getViewTreeObserver().removeOnGlobalLayoutListener(sLayoutListener);
        }
        sObservedView = null;
        sLayoutListener = null;
    }
}
