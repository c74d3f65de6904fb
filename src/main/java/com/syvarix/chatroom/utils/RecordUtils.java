/*
 * Records voice clips to AAC files in the app cache and plays clips from a path or URL, through
 * one shared instance. A non-null mRecorder or mPlayer is what isRecording and isPlaying report,
 * and starting either action first ends whatever is running. A main-thread Handler drives
 * one-second ticks: mRecordTick reports elapsed seconds and amplitude and stops at the limit, and
 * mPlayTick reports playback progress. stopRecord and releasePlayer clear the shared fields before
 * calling the listener.
 */
package com.syvarix.chatroom.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

/**
 * 语音录制(MediaRecorder)与播放(MediaPlayer), 全应用同一时刻只录或只放一段.
 * 回调都在主线程, 时间以秒计.
 */
public class RecordUtils {

    /** 回调时间每秒的单位数(时间按秒回调). */
    public static final int MSG_DURATION = 1;

    /**
     * Milliseconds per tick; also divides MediaPlayer positions in milliseconds down to whole
     * seconds.
     */
    private static final long TICK = 1000L;
    private static final RecordUtils INSTANCE = new RecordUtils();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MediaRecorder mRecorder;
    private String mRecordPath;
    private long mRecordTime;
    private int mMaxTime;
    private OnRecordListener mRecordListener;

    private MediaPlayer mPlayer;
    private OnPlayListener mPlayListener;

    public static RecordUtils getInstance() {
        return INSTANCE;
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    public boolean isPlaying() {
        return mPlayer != null;
    }

    /**
     * 开始录音, 每秒回调 onRecord, 到 maxTime 秒自动结束.
     */
    public void startRecord(Activity activity, int maxTime, OnRecordListener listener) {
        // Ends playback (its listener gets onComplete) and any earlier recording (its listener
        // gets onSuccess or onFailed) before the recorder is set up.
        if (isPlaying()) {
            stopRecord(true);
        }
        if (isRecording()) {
            stopRecord(false);
        }
        // The timestamp in the name keeps each clip in its own file in the activity's cache
        // directory.
        String path = new File(activity.getCacheDir(), "record_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        MediaRecorder recorder = new MediaRecorder();
        // The setters run in the order MediaRecorder requires: source, format, encoder and file,
        // then prepare and start.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Nothing has been stored in the fields yet, so after release the instance stays idle
            // and only this listener learns of the failure.
            recorder.release();
            listener.onFailed("录音失败");
            return;
        }
        mRecorder = recorder;
        mRecordPath = path;
        mRecordTime = 0;
        mMaxTime = maxTime;
        mRecordListener = listener;
        // The first tick fires after one second, and mRecordTick then reschedules itself.
        mHandler.postDelayed(mRecordTick, TICK);
    }

    private final Runnable mRecordTick = new Runnable() {
        @Override
        public void run() {
            // Counts whole seconds, so with maxTime 60 the 60th tick stops the recording and
            // reports 60. getMaxAmplitude gives the peak since the previous call.
            mRecordTime++;
            mRecordListener.onRecord(mRecordTime, mRecorder.getMaxAmplitude());
            if (mRecordTime >= mMaxTime) {
                stopRecord(false);
            } else {
                mHandler.postDelayed(this, TICK);
            }
        }
    };

    /**
     * stopPlaying 为 true 时停止播放(回调 onComplete), 否则结束录音(回调 onSuccess 或 onFailed).
     */
    public void stopRecord(boolean stopPlaying) {
        if (stopPlaying) {
            if (mPlayer == null) {
                return;
            }
            // The position in milliseconds is truncated to seconds, e.g. 2500 ms reports 2.
            long time = mPlayer.getCurrentPosition() / TICK;
            OnPlayListener listener = releasePlayer();
            listener.onComplete(time);
            return;
        }
        if (mRecorder == null) {
            return;
        }
        // The fields are cleared before stop and the callbacks, so a listener that starts a new
        // recording finds the instance idle. mRecordPath and mRecordTime stay set and are read
        // below.
        mHandler.removeCallbacks(mRecordTick);
        MediaRecorder recorder = mRecorder;
        OnRecordListener listener = mRecordListener;
        mRecorder = null;
        mRecordListener = null;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录到的数据为空(太短)时 stop 会抛出
            stopped = false;
        }
        // Release runs whether or not stop succeeded. The file of a failed clip is deleted, so no
        // empty file is left in the cache.
        recorder.release();
        if (stopped) {
            listener.onSuccess(mRecordPath, mRecordTime);
        } else {
            new File(mRecordPath).delete();
            listener.onFailed("录音失败");
        }
    }

    /**
     * 播放本地文件或网络地址, 每秒回调 onPlaying(已播放秒数).
     */
    public void playRecord(String path, OnPlayListener listener) {
        if (isPlaying()) {
            stopRecord(true);
        }
        if (isRecording()) {
            stopRecord(false);
        }
        // This is checked after the old activity is stopped, so an empty path still ends current
        // playback. The new listener then gets onFailed and no player is created.
        if (TextUtils.isEmpty(path)) {
            listener.onFailed("文件路径错误");
            return;
        }
        MediaPlayer player = new MediaPlayer();
        // Stored before setDataSource so the catch block below can release it through
        // releasePlayer.
        mPlayer = player;
        mPlayListener = listener;
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                // Each callback ignores a player that is no longer the current one, such as one
                // replaced by a later playRecord.
                if (mp != mPlayer) {
                    return;
                }
                // Reports the full duration in seconds when playback ends normally.
                long time = mp.getDuration() / TICK;
                releasePlayer().onComplete(time);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (mp == mPlayer) {
                    releasePlayer().onFailed("播放失败");
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            player.setOnPreparedListener(mp -> {
                if (mp != mPlayer) {
                    return;
                }
                mp.start();
                // Runs the tick at once, reporting 0 seconds, then every second until
                // releasePlayer removes it.
                mPlayTick.run();
            });
            // Preparation is asynchronous so a network source does not block the main thread;
            // playback starts in the prepared listener.
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer().onFailed("播放失败");
        }
    }

    private final Runnable mPlayTick = new Runnable() {
        @Override
        public void run() {
            mPlayListener.onPlaying(mPlayer.getCurrentPosition() / TICK);
            mHandler.postDelayed(this, TICK);
        }
    };

    /**
     * Stops the tick, releases the player and clears its fields. It returns the old listener so
     * the caller notifies it only after the instance is idle again. It needs mPlayer to be
     * non-null.
     */
    private OnPlayListener releasePlayer() {
        mHandler.removeCallbacks(mPlayTick);
        OnPlayListener listener = mPlayListener;
        mPlayer.release();
        mPlayer = null;
        mPlayListener = null;
        return listener;
    }

    public interface OnRecordListener {
        void onSuccess(String filePath, long recordTime);

        void onFailed(String msg);

        void onRecord(long time, int amplitude);
    }

    public interface OnPlayListener {
        void onFailed(String msg);

        void onPlaying(long time);

        void onComplete(long time);
    }
}
