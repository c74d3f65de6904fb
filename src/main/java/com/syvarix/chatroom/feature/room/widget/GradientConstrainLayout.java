/*
 * A ConstraintLayout that paints a diagonal linear gradient over its whole measured area, behind
 * its children. The constructor picks preview colors in the layout editor and default colors at
 * run time. setGradientColor replaces both colors, drops the cached shader and asks for a redraw;
 * onDraw then rebuilds the shader from the current colors and size.
 */
package com.syvarix.chatroom.feature.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.syvarix.chatroom.R;

public class GradientConstrainLayout extends ConstraintLayout {
    private int mStartColor;
    private int mEndColor;
    private Paint mPaint = new Paint();
    private LinearGradient mGradient;

    public GradientConstrainLayout(Context context) {
        this(context, null);
    }

    public GradientConstrainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientConstrainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            mStartColor = Color.parseColor("#FAD0C4");
            mEndColor = Color.parseColor("#FF9A9E");
            setBackgroundResource(R.color.transparent);
        } else {
            mEndColor = Color.parseColor("#000000");
            mStartColor = Color.parseColor("#000000");
            // ViewGroups skip onDraw by default; clearing this flag is what makes the gradient
            // draw at all.
            setWillNotDraw(false);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setShader(getShader());
        // Children are drawn after onDraw returns, so the rectangle ends up underneath them.
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
    }

    /**
     * Creates the gradient lazily from corner (0,0) to (width,height), so it is sized at first
     * draw and reused until setGradientColor clears it.
     */
    private Shader getShader() {
        if (mGradient == null) {
            mGradient = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                    mStartColor, mEndColor, Shader.TileMode.MIRROR);
        }
        return mGradient;
    }

    public void setGradientColor(String startColor, String endColor) {
        mGradient = null;
        mStartColor = Color.parseColor(startColor);
        mEndColor = Color.parseColor(endColor);
        invalidate();
    }

}
