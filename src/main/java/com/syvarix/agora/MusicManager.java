/*
 * Controls background music through the shared RTC engine's audio-mixing calls and keeps the last
 * reported playback status. Every playback method fetches the engine from AgoraUtils on each call,
 * so AgoraUtils must be initialised first. playMusic and pauseMusic do not set the status
 * themselves. It changes only when the AgoraUtils event handler calls setMusicStatus on a
 * mixing-state callback, and that call then notifies the single OnMusicStatusChanged listener.
 */
package com.syvarix.agora;

public class MusicManager {
    private static final String TAG = "MusicManager";
    //默认声音
    public static final int DEFAULT_VOLUME = 50;
    public static final String DEFAULT_VOLUME_KEY = "DEFAULT_VOLUME_KEY";

    public static MusicManager getInstance() {
        return ourInstance;
    }

    private MusicManager() {
    }

    private String musicPath;
    /**
     * Null until the first mixing callback, so getMusicStatus returns null and isPlaying returns
     * false before then.
     */
    private MusicStatus musicStatus;

    private static final MusicManager ourInstance = new MusicManager();

    public void playMusic(String path, int volume) {
        // The path is recorded before the engine call, so getMusicPath reports it even if mixing
        // does not start.
        this.musicPath=path;
        // The volume is set first and mixing is started afterwards.
        adjustAudioMixingVolume(volume);
        AgoraUtils.getInstance().getRtcEngine().startAudioMixing(path, false, false, 1);

    }


    public void pauseMusic() {
        AgoraUtils.getInstance().getRtcEngine().pauseAudioMixing();
    }

    public void resumeMusic() {
        AgoraUtils.getInstance().getRtcEngine().resumeAudioMixing();

    }

    /**
     * 是否启用扬声器播放
     */
    public void setEnableSpeakerphone(boolean onOff) {
        AgoraUtils.getInstance().getRtcEngine().setEnableSpeakerphone(onOff);
    }

    public int setAudioMixingPosition(int pos) {
        return AgoraUtils.getInstance().getRtcEngine().setAudioMixingPosition(pos);
    }

    public int getCurrentPosition() {
        return AgoraUtils.getInstance().getRtcEngine().getAudioMixingCurrentPosition();
    }

    public int getDuration() {
        return AgoraUtils.getInstance().getRtcEngine().getAudioMixingDuration();
    }


    /**
     * 调节混音音量
     */
    public int adjustAudioMixingVolume(int volume) {

        return AgoraUtils.getInstance().getRtcEngine().adjustAudioMixingVolume(volume);
    }

    public boolean isPlaying() {
        return musicStatus == MusicStatus.PLAYING;
    }

    public String getMusicPath() {
        return musicPath;
    }

    private OnMusicStatusChanged onMusicStatusChanged;

    public MusicStatus getMusicStatus() {
        return musicStatus;
    }

    /**
     * Returns this for chaining.
     */
    public MusicManager setMusicStatus(MusicStatus musicStatus) {
        // Leaving PAUSE first notifies RESUME and then the new status; e.g. PAUSE then PLAYING
        // fires RESUME, PLAYING, and PAUSE then STOP fires RESUME, STOP.
        if (this.musicStatus == MusicStatus.PAUSE) {
            if (onMusicStatusChanged != null) onMusicStatusChanged.onMusicStatusChanged(MusicStatus.RESUME);
        }
        this.musicStatus = musicStatus;
        if (onMusicStatusChanged != null) onMusicStatusChanged.onMusicStatusChanged(musicStatus);
        return this;
    }

    public MusicManager setOnMusicStatusChanged(OnMusicStatusChanged onMusicStatusChanged) {
        this.onMusicStatusChanged = onMusicStatusChanged;
        return this;
    }
}
