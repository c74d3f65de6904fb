// Stand-in for MultiSlider 1.3 (io.apptik.widget): a horizontal track from 0 to 100 with two
// draggable thumbs; dragging tells the tracking and value listeners.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MultiSlider extends View {

  private static final int MIN = 0;
  private static final int MAX = 100;

  private final Thumb[] mThumbs = {new Thumb(MIN), new Thumb(MAX)};
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float mRadius;
  private OnThumbValueChangeListener mValueListener;
  private OnTrackingChangeListener mTrackingListener;
  private Thumb mDragged;

  public MultiSlider(Context context, AttributeSet attrs) {
    super(context, attrs);
    mRadius = 10 * context.getResources().getDisplayMetrics().density;
  }

  public Thumb getThumb(int index) {
    return mThumbs[index];
  }

  public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
    mValueListener = listener;
  }

  public void setOnTrackingChangeListener(OnTrackingChangeListener listener) {
    mTrackingListener = listener;
  }

  private float trackWidth() {
    return getWidth() - 2 * mRadius;
  }

  private float xOf(int value) {
    return mRadius + trackWidth() * (value - MIN) / (MAX - MIN);
  }

  private int valueAt(float x) {
    float fraction = trackWidth() <= 0 ? 0 : (x - mRadius) / trackWidth();
    return MIN + Math.round(Math.max(0, Math.min(1, fraction)) * (MAX - MIN));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
        resolveSize((int) (3 * mRadius), heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float y = getHeight() / 2f;
    mPaint.setStrokeWidth(mRadius / 3);
    mPaint.setColor(Color.LTGRAY);
    canvas.drawLine(mRadius, y, getWidth() - mRadius, y, mPaint);
    mPaint.setColor(0xFFF16054);
    canvas.drawLine(xOf(mThumbs[0].value), y, xOf(mThumbs[1].value), y, mPaint);
    for (Thumb thumb : mThumbs) {
      canvas.drawCircle(xOf(thumb.value), y, mRadius, mPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // The thumb nearest the touch is dragged; each stays on its own side of the other.
        int value = valueAt(event.getX());
        mDragged = Math.abs(value - mThumbs[0].value) <= Math.abs(value - mThumbs[1].value)
            ? mThumbs[0] : mThumbs[1];
        getParent().requestDisallowInterceptTouchEvent(true);
        if (mTrackingListener != null) {
          mTrackingListener.onStartTrackingTouch(this, mDragged, mDragged.value);
        }
        moveDragged(value);
        return true;
      case MotionEvent.ACTION_MOVE:
        if (mDragged != null) {
          moveDragged(valueAt(event.getX()));
        }
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (mDragged != null && mTrackingListener != null) {
          mTrackingListener.onStopTrackingTouch(this, mDragged, mDragged.value);
        }
        mDragged = null;
        return true;
    }
    return false;
  }

  private void moveDragged(int value) {
    int index = mDragged == mThumbs[0] ? 0 : 1;
    value = index == 0 ? Math.min(value, mThumbs[1].value) : Math.max(value, mThumbs[0].value);
    if (value != mDragged.value) {
      mDragged.setValue(value);
      if (mValueListener != null) {
        mValueListener.onValueChanged(this, mDragged, index, value);
      }
    }
  }

  public class Thumb {
    private int value;

    Thumb(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    public void setValue(int value) {
      this.value = Math.max(MIN, Math.min(MAX, value));
      invalidate();
    }
  }

  public interface OnThumbValueChangeListener {
    void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
  }

  public static class SimpleChangeListener implements OnThumbValueChangeListener {
    @Override
    public void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value) {
    }
  }

  public interface OnTrackingChangeListener {
    void onStartTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);

    void onStopTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);
  }
}
