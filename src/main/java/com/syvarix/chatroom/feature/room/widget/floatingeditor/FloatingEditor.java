/*
 * Shows a one-line input bar as a small dialog pinned to the bottom of the screen with the
 * keyboard up, and hands the trimmed text to EditorCallback on send. The public entry points only
 * choose the input type, hint and length limit, then all go through open. open closes any editor
 * still showing before it builds a new one. sDialog is the only shared state: open sets it, while
 * release and the dismiss listener clear it, so at most one editor is tracked at a time.
 */
package com.syvarix.chatroom.feature.room.widget.floatingeditor;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.syvarix.chatroom.R;

/**
 * 悬浮输入框：贴在键盘上方的一条输入栏（一个底部小对话框），提交后把文字交给 EditorCallback 并关闭。
 */
public class FloatingEditor {

    /**
     * The editor currently showing, or null once it is released or dismissed.
     */
    private static Dialog sDialog;

    /** 文字输入（房间发言） */
    public static void openEditor(Context context, EditorCallback callback) {
        open(context, null, InputType.TYPE_CLASS_TEXT, 0, callback);
    }

    /** 数字输入，最多 4 位 */
    public static void openNumEditor(Context context, String hint, EditorCallback callback) {
        openNumEditor(context, hint, 4, callback);
    }

    /** 数字输入，最多 maxLength 位 */
    public static void openNumEditor(Context context, String hint, int maxLength, EditorCallback callback) {
        open(context, hint, InputType.TYPE_CLASS_NUMBER, maxLength, callback);
    }

    /** 关闭输入框并放开回调 */
    public static void release() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    private static void open(Context context, String hint, int inputType, int maxLength, final EditorCallback callback) {
        if (context == null) {
            return;
        }
        release();
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.floating_editor);
        final EditText input = dialog.findViewById(R.id.et_floating_editor);
        input.setInputType(inputType);
        if (hint != null) {
            input.setHint(hint);
        }
        // A maxLength of 0, as openEditor passes, means no limit; with the default of 4, a fifth
        // typed digit is dropped.
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        dialog.findViewById(R.id.tv_floating_editor_send).setOnClickListener(v -> {
            String content = input.getText().toString().trim();
            // Blank or space-only input is ignored, and the bar stays open.
            if (content.isEmpty()) {
                return;
            }
            // Released before the callback runs, so an editor the callback opens is not closed by
            // this release.
            release();
            callback.onSubmit(content);
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.setOnDismissListener(d -> {
            // Clears the field only while it still holds this dialog, so a late dismissal of an
            // older editor does not drop a newer one.
            if (sDialog == d) {
                sDialog = null;
            }
        });
        sDialog = dialog;
        dialog.show();
        input.requestFocus();
    }
}
