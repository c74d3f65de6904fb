// Stand-in for BasePopup 2.x's SimpleAnimationUtils: only its empty AnimationListener adapter is used.
package razerdp.util;

import android.view.animation.Animation;

public class SimpleAnimationUtils {

  public static class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
  }
}
