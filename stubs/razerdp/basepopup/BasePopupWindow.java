// Stand-in for BasePopup 2.x's BasePopupWindow: a PopupWindow whose content the subclass builds in
// onCreateContentView() (called from the constructor), shown below an anchor or centred on the
// screen over a coloured background, with onDismiss() and an OnDismissListener told on close.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {

  private final Context mContext;
  private final PopupWindow mPopupWindow;
  private OnDismissListener mOnDismissListener;
  private int mGravity = Gravity.BOTTOM;

  public BasePopupWindow(Context context) {
    this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  public BasePopupWindow(Context context, int width, int height) {
    mContext = context;
    mPopupWindow = new PopupWindow(onCreateContentView(), width, height, true);
    mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
    mPopupWindow.setOutsideTouchable(true);
    mPopupWindow.setOnDismissListener(this);
  }

  public abstract View onCreateContentView();

  public View createPopupById(int layoutId) {
    return LayoutInflater.from(mContext).inflate(layoutId, null);
  }

  public Context getContext() {
    return mContext;
  }

  /** Colour drawn behind the content over the window's area. */
  public void setBackgroundColor(int color) {
    mPopupWindow.setBackgroundDrawable(new ColorDrawable(color));
  }

  /** Whether the window may also cover the status bar. */
  public void setPopupWindowFullScreen(boolean fullScreen) {
    mPopupWindow.setLayoutInScreenEnabled(fullScreen);
  }

  /** Where the window goes relative to the anchor: Gravity.TOP above it, otherwise below it. */
  public void setPopupGravity(int gravity) {
    mGravity = gravity;
  }

  public boolean isShowing() {
    return mPopupWindow.isShowing();
  }

  /** Shows the window below (or, with Gravity.TOP, above) the anchor, or centred on the screen when there is none. */
  public void showPopupWindow(View anchorView) {
    if (anchorView != null && (mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
      View content = mPopupWindow.getContentView();
      content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
      int height = mPopupWindow.getHeight() > 0 ? mPopupWindow.getHeight() : content.getMeasuredHeight();
      mPopupWindow.showAsDropDown(anchorView, 0, -(anchorView.getHeight() + height));
    } else if (anchorView != null) {
      mPopupWindow.showAsDropDown(anchorView);
    } else {
      View root = ((Activity) mContext).getWindow().getDecorView();
      mPopupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
    }
  }

  /** Shows the window below the view with this id in the context's activity. */
  public void showPopupWindow(int anchorViewResid) {
    showPopupWindow(((Activity) mContext).findViewById(anchorViewResid));
  }

  public void dismiss() {
    mPopupWindow.dismiss();
  }

  public void setOnDismissListener(OnDismissListener listener) {
    mOnDismissListener = listener;
  }

  @Override
  public void onDismiss() {
    if (mOnDismissListener != null) {
      mOnDismissListener.onDismiss();
    }
  }

  public abstract static class OnDismissListener {
    public abstract void onDismiss();
  }
}
