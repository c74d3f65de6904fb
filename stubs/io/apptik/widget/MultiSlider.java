// Stand-in for MultiSlider 1.3 (io.apptik.widget): a horizontal track from 0 to 100 with two
// draggable thumbs; dragging tells the tracking listener, and a thumb's value changed (by a drag or
// by setValue) tells the value listener. Where the thumbs overlap, the drag's direction picks one.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The range is fixed at 0 to 100 with exactly two thumbs, and the constructor reads no custom XML
 * attributes, unlike the library, whose scale limits and number of thumbs can be set from layout
 * attributes.
 */
public class MultiSlider extends View {

  private static final int MIN = 0;
  private static final int MAX = 100;

  private final Thumb[] mThumbs = {new Thumb(MIN), new Thumb(MAX)};
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float mRadius;
  private OnThumbValueChangeListener mValueListener;
  private OnTrackingChangeListener mTrackingListener;
  private Thumb mDragged;
  private boolean mTouching;
  private float mDownX;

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
        // The thumb nearest the touch is dragged; each stays on its own side of the other. A finger on
        // two overlapping thumbs takes the one its move heads for: the upper to the right, the lower to the left.
        getParent().requestDisallowInterceptTouchEvent(true);
        mDownX = event.getX();
        int lower = mThumbs[0].value;
        int upper = mThumbs[1].value;
        int value = valueAt(mDownX);
        if (lower == upper && Math.abs(mDownX - xOf(lower)) <= mRadius) {
          mDragged = null;
        } else {
          boolean low = lower == upper ? value < lower : Math.abs(value - lower) <= Math.abs(value - upper);
          startDrag(mThumbs[low ? 0 : 1], value);
        }
        mTouching = true;
        return true;
      case MotionEvent.ACTION_MOVE:
        if (mTouching && mDragged == null && event.getX() != mDownX) {
          startDrag(mThumbs[event.getX() < mDownX ? 0 : 1], valueAt(event.getX()));
        } else if (mDragged != null) {
          moveDragged(valueAt(event.getX()));
        }
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (mDragged != null && mTrackingListener != null) {
          mTrackingListener.onStopTrackingTouch(this, mDragged, mDragged.value);
        }
        mDragged = null;
        mTouching = false;
        return true;
    }
    return false;
  }

  private void startDrag(Thumb thumb, int value) {
    mDragged = thumb;
    if (mTrackingListener != null) {
      mTrackingListener.onStartTrackingTouch(this, thumb, thumb.value);
    }
    moveDragged(value);
  }

  private void moveDragged(int value) {
    mDragged.setValue(mDragged == mThumbs[0] ? Math.min(value, mThumbs[1].value) : Math.max(value, mThumbs[0].value));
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
      value = Math.max(MIN, Math.min(MAX, value));
      if (value != this.value) {
        this.value = value;
        invalidate();
        if (mValueListener != null) {
          mValueListener.onValueChanged(MultiSlider.this, this, this == mThumbs[0] ? 0 : 1, value);
        }
      }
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
