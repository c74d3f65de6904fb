// Stand-in for ExoPlayer 2.x's DefaultTrackSelector (nothing is decoded, so there are no tracks to pick).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
