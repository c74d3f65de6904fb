// Stand-in for SmartRefreshLayout 1.1's MaterialHeader: a spinning progress circle above the
// content.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class MaterialHeader extends InternalAbstract implements RefreshHeader {

  public MaterialHeader(Context context) {
    super(new FrameLayout(context));
    int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
    FrameLayout frame = (FrameLayout) getChildAt(0);
    frame.setPadding(0, padding, 0, padding);
    // Spins a plain ProgressBar, whereas the library's MaterialHeader draws its own circle that
    // follows the pull.
    frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER_HORIZONTAL));
  }
}
