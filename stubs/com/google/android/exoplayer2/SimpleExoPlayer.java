// Stand-in for ExoPlayer 2.x's SimpleExoPlayer: keeps its media, play state and position (the
// position runs with the clock while playing); it decodes nothing.
package com.google.android.exoplayer2;

import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {

    private MediaSource mMediaSource;
    private boolean mPlayWhenReady;
    private long mPosition;
    private long mPlayingSince;

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        mMediaSource = mediaSource;
        if (resetPosition) {
            mPosition = 0;
            mPlayingSince = SystemClock.elapsedRealtime();
        }
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPosition = getCurrentPosition();
        mPlayingSince = SystemClock.elapsedRealtime();
        mPlayWhenReady = playWhenReady;
    }

    public void seekTo(int windowIndex, long positionMs) {
        mPosition = positionMs;
        mPlayingSince = SystemClock.elapsedRealtime();
    }

    public long getCurrentPosition() {
        boolean playing = mPlayWhenReady && mMediaSource != null;
        return playing ? mPosition + SystemClock.elapsedRealtime() - mPlayingSince : mPosition;
    }

    /** One media source is one window. */
    public int getCurrentWindowIndex() {
        return 0;
    }

    public void release() {
        mPosition = getCurrentPosition();
        mPlayWhenReady = false;
        mMediaSource = null;
    }
}
