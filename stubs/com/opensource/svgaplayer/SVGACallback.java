/* Stand-in for the SVGA player (com.opensource.svgaplayer): events of SVGAImageView's playing. */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
