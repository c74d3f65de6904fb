// Stand-in for ExoPlayer 2.x's TrackGroupArray (only held as a type by the code).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
