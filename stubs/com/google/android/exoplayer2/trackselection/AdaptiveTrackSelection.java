// Stand-in for ExoPlayer 2.x's AdaptiveTrackSelection (its Factory is passed to the track selector).
package com.google.android.exoplayer2.trackselection;

public class AdaptiveTrackSelection {
    public static final class Factory {
    }
}
