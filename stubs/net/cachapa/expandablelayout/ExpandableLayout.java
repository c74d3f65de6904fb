// Stand-in for cachapa's ExpandableLayout: a FrameLayout that opens and closes its children by
// animating its height; it starts closed.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

  private boolean mExpanded;
  /** Shown part of the full height, 0 closed to 1 open. */
  private float mExpansion;
  private ValueAnimator mAnimator;

  public ExpandableLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public boolean isExpanded() {
    return mExpanded;
  }

  public void expand() {
    animateTo(true);
  }

  public void collapse() {
    animateTo(false);
  }

  private void animateTo(boolean expanded) {
    mExpanded = expanded;
    if (mAnimator != null) {
      mAnimator.cancel();
    }
    mAnimator = ValueAnimator.ofFloat(mExpansion, expanded ? 1 : 0);
    mAnimator.setDuration(300);
    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        mExpansion = (float) animation.getAnimatedValue();
        requestLayout();
      }
    });
    mAnimator.start();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * mExpansion));
  }
}
