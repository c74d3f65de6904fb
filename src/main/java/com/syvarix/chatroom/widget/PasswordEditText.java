/*
 * Draws a row of bordered boxes, one box per allowed character, with one filled dot for each
 * character typed. The constructor turns off the field's own background and cursor. onDraw never
 * calls super, so the typed text itself is never drawn. onDraw asks getPasswordLength for the box
 * count on every pass. onSelectionChanged keeps the caret at the end, so edits only add or remove
 * the last character.
 */
package com.syvarix.chatroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 方格密码输入框: 格数取 maxLength(没有则 6), 每输入一位在格中画一个圆点, 不显示明文与光标.
 */
public class PasswordEditText extends EditText {

    private static final int DEFAULT_LENGTH = 6;

    /**
     * Stroke paint for the outer border and the dividers. Its stroke width, set in the
     * constructor, also decides how far onDraw insets the border.
     */
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the background gone, the outline drawn in onDraw is the only frame; disabling long
        // click stops a long press from starting text selection.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        // One density-independent pixel: at density 3 every line is 3 px wide.
        mBoxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mBoxPaint.setColor(Color.LTGRAY);
        mDotPaint.setStyle(Paint.Style.FILL);
    }

    /** 密码位数. */
    public int getPasswordLength() {
        // The first LengthFilter, such as the one android:maxLength installs, sets the box count,
        // so a maxLength of 4 draws 4 boxes.
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return DEFAULT_LENGTH;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标总在末尾, 只能在末尾输入与删除
        int end = getText() == null ? 0 : getText().length();
        // setSelection calls back into onSelectionChanged, so the check ends that repeat once the
        // caret is already at the end.
        if (selStart != end || selEnd != end) {
            setSelection(end);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPasswordLength();
        // Insets the border by half the stroke so the line is not clipped at the view edge: a 3 px
        // stroke is inset 1.5 px.
        float half = mBoxPaint.getStrokeWidth() / 2;
        // Width 600 with 6 boxes gives 100 px per box, and dividers at 100, 200, 300, 400 and 500.
        float boxWidth = (float) getWidth() / count;
        int height = getHeight();
        canvas.drawRect(half, half, getWidth() - half, height - half, mBoxPaint);
        for (int i = 1; i < count; i++) {
            canvas.drawLine(boxWidth * i, 0, boxWidth * i, height, mBoxPaint);
        }
        mDotPaint.setColor(getCurrentTextColor());
        // Dots are capped at the box count because the default of 6 does not limit input; without
        // a LengthFilter, longer text would otherwise draw past the last box.
        int length = getText() == null ? 0 : Math.min(getText().length(), count);
        // An eighth of the box's smaller side: a box 100 wide and 80 high gives a 10 px radius.
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < length; i++) {
            // Dot i sits at the centre of box i, so the first dot in a 100 px box is at x = 50.
            canvas.drawCircle(boxWidth * i + boxWidth / 2, height / 2f, radius, mDotPaint);
        }
    }
}
