/* Stand-in for the NetEase IM UI kit (com.netease.nim.uikit): the thumbnail of a message bubble. */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MsgThumbImageView extends AppCompatImageView {
    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the image at the URL in the given size, on the given background. */
    public void loadAsUrl(String url, int width, int height, int maskId, String ext) {
        setBackgroundResource(maskId);
        Glide.with(this).load(url).apply(new RequestOptions().override(width, height).centerCrop()).into(this);
    }
}
