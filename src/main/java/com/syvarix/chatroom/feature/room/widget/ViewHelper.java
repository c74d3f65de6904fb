/*
 * Static factories for small views used by the room: a hidden 40dp gift image and 40dp frame
 * layout params centered horizontally.
 */
package com.syvarix.chatroom.feature.room.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.britetix.androidlib.util.ResourceUtils;
import com.syvarix.chatroom.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ViewHelper {

    @NotNull
    public static ImageView createGiftView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_liked);
        // FIT_XY stretches the icon to fill the square 40dp bounds.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ResourceUtils.getDimen(R.dimen.dp_40),
                ResourceUtils.getDimen(R.dimen.dp_40));
        // Created hidden; the caller must make it visible.
        imageView.setVisibility(View.GONE);
        imageView.setLayoutParams(params);

        return imageView;
    }

    @Nullable
    public static FrameLayout.LayoutParams createCenterParam() {
        // Width and height are both 40dp; only horizontal centering is set, so vertical placement
        // follows the FrameLayout default.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResourceUtils.getDimen(R.dimen.dp_40),
                ResourceUtils.getDimen(R.dimen.dp_40));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }
}
