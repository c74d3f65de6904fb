// Stand-in for ExoPlayer 2.x's DataSource (the type of its Factory only).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
