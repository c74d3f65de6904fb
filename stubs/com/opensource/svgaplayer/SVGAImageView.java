/* Stand-in for the SVGA player (com.opensource.svgaplayer): the view playing an animation. Nothing is rendered:
 * playing an (empty) entity runs its loops at once, reporting each repeat and then the end, on the main thread.
 * Loops 0 means forever, so such playing never ends. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SVGAImageView extends AppCompatImageView {
    private SVGAVideoEntity videoItem;
    private int loops;
    private SVGACallback callback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        SVGACallback cb = callback;
        if (videoItem == null || loops <= 0 || cb == null) return;
        int times = loops;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (int i = 1; i < times; i++) cb.onRepeat();
            cb.onFinished();
        });
    }
}
