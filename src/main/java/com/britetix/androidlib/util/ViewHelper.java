/*
 * Styles text in a TextView from a Builder, switches an EditText between hidden and plain password
 * text, and adds a filter that blocks spaces. setSpan reads every option from the Builder and
 * applies size, color and bold over one shared range.
 */
package com.britetix.androidlib.util;

import android.support.annotation.ColorRes;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * 给TextView中[start, end)的文字设置字号、颜色、粗体；end未设置时到文字末尾
     */
    public static void setSpan(Builder builder) {
        TextView textView = builder.textView;
        // Without setText, the TextView's current text is restyled, and spans already in it are
        // copied into the new SpannableString.
        CharSequence text = builder.text != null ? builder.text : textView.getText();
        // A negative end, the default -1, means the end of the text. start and end are not
        // clamped, so an index outside the text makes setSpan throw IndexOutOfBoundsException.
        int end = builder.end < 0 ? text.length() : builder.end;
        SpannableString span = new SpannableString(text);
        // A size of 0 or less skips the size span. The true argument makes AbsoluteSizeSpan read
        // the size as device-independent pixels.
        if (builder.textSize > 0) {
            span.setSpan(new AbsoluteSizeSpan(builder.textSize, true), builder.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A color of 0 means no color span, since 0 is never a valid resource id.
        if (builder.textColor != 0) {
            span.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(textView.getContext(), builder.textColor)),
                    builder.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (builder.bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), builder.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replaces the TextView's text, so a Builder with text set also changes what is shown.
        textView.setText(span);
    }

    /**
     * visible为true时明文显示，光标保持在末尾
     */
    public static void visiblePassword(EditText editText, boolean visible) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // The selection is set explicitly after the change so the cursor sits after the last
        // character.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 禁止输入空格（保留已有的过滤器）
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Returning null keeps the typed text unchanged; otherwise the text with spaces removed is
        // used instead. Only the ASCII space is removed, not tabs or other whitespace, and
        // toString drops any spans in the source.
        InputFilter noSpace = (source, start, end, dest, dstart, dend) ->
                source.toString().contains(" ") ? source.toString().replace(" ", "") : null;
        // The new filter is added after a copy of the existing ones, so length limits or other
        // filters stay in force. Each call adds one more filter, including repeat calls.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noSpace;
        editText.setFilters(filters);
    }

    /**
     * Options for setSpan. A TextView is required. start defaults to 0 and end to -1 (the end of
     * the text). A size of 0, a color of 0 and bold false each leave that style out.
     */
    public static final class Builder {
        private TextView textView;
        private CharSequence text;
        private int start = 0;
        private int end = -1;
        private int textSize;
        private int textColor;
        private boolean bold;

        public Builder setTextView(TextView textView) {
            this.textView = textView;
            return this;
        }

        /**
         * 同时设置TextView的文字
         */
        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setStart(int start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(int end) {
            this.end = end;
            return this;
        }

        /**
         * 单位sp
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(@ColorRes int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBold(boolean bold) {
            this.bold = bold;
            return this;
        }
    }
}
