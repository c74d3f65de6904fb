/* Stand-in for the Agora RTC SDK (io.agora.rtc): the engine. There is no audio device and no voice service here,
 * so nobody else is ever in a channel and the microphone hears silence. The engine keeps its state (channel, uid,
 * role, profiles, mutes, audio mixing file/position/volume/duration) and calls the handler's callbacks on its own
 * thread as the SDK does: join success, leave, microphone switch, the volume indication every interval while in a
 * channel (the local user, uid 0, at the volume of the music being mixed), and the audio mixing states (710 playing,
 * 711 paused, 713 stopped, 714 failed with error 701 when the file can't be opened). Mixing time runs on the clock;
 * the duration is the file's as Android's MediaMetadataRetriever reads it (0 when unknown: it then never ends). */
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtcEngine {
    private static final int MIXING_PLAYING = 710;
    private static final int MIXING_PAUSED = 711;
    private static final int MIXING_STOPPED = 713;
    private static final int MIXING_FAILED = 714;
    private static final int MIXING_CANT_OPEN = 701;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static RtcEngine engine;

    private final IRtcEngineEventHandler handler;
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rtc-engine");
        t.setDaemon(true);
        return t;
    });

    private String channel;
    private int uid;
    private long joinedAt;
    private int channelProfile;
    private int clientRole = 2;
    private int audioProfile;
    private int audioScenario;
    private boolean webSdkInteroperability;
    private boolean speakerphone;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;
    private int volumeInterval;
    private ScheduledFuture<?> volumeTask;

    private String mixingFile;
    private int mixingState = MIXING_STOPPED;
    private int mixingVolume = 100;
    private int mixingDuration;
    private int mixingCycles;
    private int mixingPosition;
    private long mixingClock;
    private ScheduledFuture<?> mixingEnd;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * appId and context are ignored and creation cannot fail; the SDK's create checks the App ID
     * and is declared to throw Exception.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (engine == null) engine = new RtcEngine(handler);
        return engine;
    }

    public static synchronized void destroy() {
        if (engine == null) return;
        engine.thread.shutdownNow();
        engine = null;
    }

    /**
     * The token is never checked and onError is never called; the SDK reports token and connection
     * errors through onError.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) return ERR_JOIN_CHANNEL_REJECTED;
        long start = System.currentTimeMillis();
        channel = channelName;
        // With optionalUid 0 the SDK has its server assign the uid; here a random value from 1 to
        // Integer.MAX_VALUE - 1 is used.
        uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        String joined = channel;
        int joinedUid = uid;
        thread.execute(() -> {
            synchronized (this) {
                joinedAt = System.currentTimeMillis();
            }
            handler.onJoinChannelSuccess(joined, joinedUid, (int) (System.currentTimeMillis() - start));
        });
        scheduleVolumeIndication();
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) return 0;
        channel = null;
        scheduleVolumeIndication();
        stopMixing();
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        thread.execute(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    /** 1 broadcaster, 2 audience. */
    public synchronized int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    /** Reports the speakers every interval ms while in a channel (interval <= 0: never). */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth) {
        volumeInterval = interval;
        scheduleVolumeIndication();
        return 0;
    }

    public synchronized int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        thread.execute(() -> handler.onMicrophoneEnabled(enabled));
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    public synchronized int enableWebSdkInteroperability(boolean enabled) {
        webSdkInteroperability = enabled;
        return 0;
    }

    /**
     * Only the flag is kept; the SDK switches audio output between speakerphone and earpiece.
     */
    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    /**
     * loopback and replace are ignored; in the SDK loopback keeps the music local and replace
     * plays it in place of the microphone.
     */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        stopMixing();
        // Only a local file path works here; the SDK also takes online URLs and paths under
        // /assets/, which end in the failed state here.
        if (filePath == null || !new File(filePath).isFile()) {
            thread.execute(() -> handler.onAudioMixingStateChanged(MIXING_FAILED, MIXING_CANT_OPEN));
            return 0;
        }
        mixingFile = filePath;
        mixingDuration = durationOf(filePath);
        mixingCycles = cycle;
        mixingPosition = 0;
        play();
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingState != MIXING_PLAYING) return 0;
        mixingPosition = position();
        cancelMixingEnd();
        setMixingState(MIXING_PAUSED);
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingState == MIXING_PAUSED) play();
        return 0;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        return 0;
    }

    public synchronized int getAudioMixingDuration() {
        return mixingDuration;
    }

    public synchronized int getAudioMixingCurrentPosition() {
        return position();
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mixingFile == null) return 0;
        mixingPosition = pos;
        if (mixingState == MIXING_PLAYING) {
            cancelMixingEnd();
            mixingClock = System.currentTimeMillis();
            scheduleMixingEnd();
        }
        return 0;
    }

    private void play() {
        mixingClock = System.currentTimeMillis();
        setMixingState(MIXING_PLAYING);
        scheduleMixingEnd();
    }

    private int position() {
        if (mixingState != MIXING_PLAYING) return mixingPosition;
        int pos = mixingPosition + (int) (System.currentTimeMillis() - mixingClock);
        return mixingDuration > 0 ? Math.min(pos, mixingDuration) : pos;
    }

    private void scheduleMixingEnd() {
        if (mixingDuration <= 0) return;
        mixingEnd = thread.schedule(this::onMixingEnd, Math.max(0, mixingDuration - mixingPosition),
                TimeUnit.MILLISECONDS);
    }

    private void cancelMixingEnd() {
        if (mixingEnd != null) mixingEnd.cancel(false);
        mixingEnd = null;
    }

    /** The file played to its end: again while cycles are left (-1: forever), else mixing stops. */
    private synchronized void onMixingEnd() {
        if (mixingState != MIXING_PLAYING) return;
        if (mixingCycles == -1 || --mixingCycles > 0) {
            mixingPosition = 0;
            mixingClock = System.currentTimeMillis();
            scheduleMixingEnd();
            return;
        }
        mixingPosition = mixingDuration;
        setMixingState(MIXING_STOPPED);
        thread.execute(handler::onAudioMixingFinished);
    }

    private void stopMixing() {
        if (mixingFile == null) return;
        cancelMixingEnd();
        mixingFile = null;
        mixingPosition = 0;
        mixingDuration = 0;
        if (mixingState != MIXING_STOPPED) setMixingState(MIXING_STOPPED);
    }

    private void setMixingState(int state) {
        mixingState = state;
        thread.execute(() -> handler.onAudioMixingStateChanged(state, 0));
    }

    private static int durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Integer.parseInt(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    private void scheduleVolumeIndication() {
        if (volumeTask != null) volumeTask.cancel(false);
        volumeTask = null;
        if (channel == null || volumeInterval <= 0) return;
        volumeTask = thread.scheduleWithFixedDelay(this::reportVolume, volumeInterval, volumeInterval,
                TimeUnit.MILLISECONDS);
    }

    /** The local user is heard while a broadcaster with audio on; the microphone is silent, the music is not. */
    private void reportVolume() {
        IRtcEngineEventHandler.AudioVolumeInfo[] speakers;
        synchronized (this) {
            if (channel == null) return;
            boolean heard = clientRole == 1 && localAudioEnabled && !localAudioMuted;
            int volume = mixingState == MIXING_PLAYING ? mixingVolume * 255 / 100 : 0;
            speakers = heard ? new IRtcEngineEventHandler.AudioVolumeInfo[]{
                    new IRtcEngineEventHandler.AudioVolumeInfo(0, volume)} : new IRtcEngineEventHandler.AudioVolumeInfo[0];
        }
        handler.onAudioVolumeIndication(speakers, speakers.length == 0 ? 0 : speakers[0].volume);
    }
}
