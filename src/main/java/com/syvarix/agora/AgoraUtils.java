/*
 * Wraps a single shared RTC engine for the app: initAoraUtils must run once with the Application
 * before any other method, because it creates the engine that the channel, role and microphone
 * methods, and all of MusicManager, reach through getRtcEngine. The engine reports back through
 * one event handler. The handler relays per-speaker volumes to the registered
 * OnUserSpeakingListener and turns audio-mixing state callbacks into MusicManager statuses.
 * onDestroy releases the engine and clears the reference, so initialisation must run again before
 * the engine is used after it.
 */
package com.syvarix.agora;

import android.app.Application;
import android.support.annotation.Nullable;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AgoraUtils {
    private static final String TAG = "AgoraUtils";
    /**
     * Read from the agora_app_id string resource during initialisation; it stays unset until then.
     */
    private static String APP_ID;
    private static Application sContext;

    public static void initAoraUtils(Application context) {
        AgoraUtils.getInstance().initRtcEngine(context);
    }

    /**
     * Null until initRtcEngine succeeds and again after onDestroy; every wrapper method below
     * dereferences it directly.
     */
    private RtcEngine mRtcEngine;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final AgoraUtils ourInstance = new AgoraUtils();

    public static AgoraUtils getInstance() {
        return ourInstance;
    }

    private AgoraUtils() {
    }

    /**
     * Any exception while creating or configuring the engine is rethrown as a RuntimeException
     * carrying the stack trace text, so a setup failure stops the caller instead of being
     * swallowed.
     */
    private void initRtcEngine(Application context) {
        try {
            AgoraUtils.sContext = context;
            // The application context is used for both the resource lookup and engine creation; it
            // outlives any single activity.
            APP_ID = AgoraUtils.sContext.getApplicationContext().getResources().getString(R.string.agora_app_id);
            // mRtcEventHandler is already set here, because instance field initialisers run in the
            // constructor, before any call to this method.
            mRtcEngine = RtcEngine.create(AgoraUtils.sContext.getApplicationContext(), APP_ID, mRtcEventHandler);
            mRtcEngine.enableWebSdkInteroperability(true);
            // 直播模式
            int result = mRtcEngine.setChannelProfile(1);
            // Sets the volume indication that applies before joining; onJoinChannelSuccess calls
            // it again with a different second argument once a channel is joined.
            mRtcEngine.enableAudioVolumeIndication(250, 5);
            mRtcEngine.muteAllRemoteAudioStreams(false);
            int resultAudioProfile = mRtcEngine.setAudioProfile(5, 1);
            // Both return codes are only logged; a nonzero result does not stop initialisation.
            Log.d(TAG, "setChannelProfile=" + result);
            Log.d(TAG, "setAudioProfile=" + resultAudioProfile);

        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

    }

    /**
     * Receives engine callbacks; most are only logged, while volume and mixing-state events are
     * forwarded to the speaking listener and to MusicManager.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // Replaces the settings made at init: the call goes from (250, 5) to (250, 3) for the
            // rest of the session.
            int result = mRtcEngine.enableAudioVolumeIndication(250, 3);
            Log.d(TAG, "onJoinChannelSuccess=" + channel + ",uid=" + uid + ",result=" + result);
        }

        // Offline users are ignored here; no log entry and no listener call.
        @Override
        public void onUserOffline(int uid, int reason) {
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            Log.d(TAG, "onLeaveChannel=" + stats.toString());
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            Log.d(TAG, "onError=" + err);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            Log.d(TAG, "onUserMuteAudio=" + muted + ",uid=" + uid);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Log.d(TAG, "onUserJoined=" + uid);
        }

        @Override
        public void onMicrophoneEnabled(boolean enabled) {
            super.onMicrophoneEnabled(enabled);
            Log.d(TAG, "onMicrophoneEnabled=" + enabled);
        }


        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // Each entry in the array is forwarded on its own; an empty array makes no calls, and
            // the listener is checked on every pass, so clearing it stops forwarding.
            for (AudioVolumeInfo speaker : speakers) {
                if (onUserSpeakingListener != null) onUserSpeakingListener.onUserSpeaking(speaker.uid, speaker.volume);

            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            super.onAudioMixingStateChanged(state, errorCode);
            Log.d(TAG, "state=" + state + ",errorCode=" + errorCode);
            // A nonzero errorCode forces NONE whatever the state. With zero, only the four listed
            // states change the status; e.g. state 711 gives PAUSE, and any other state leaves the
            // status unchanged.
            if (errorCode == 0) {
                // 混音状态码
                switch (state) {
                    case 710:
                        MusicManager.getInstance().setMusicStatus(MusicStatus.PLAYING);
                        break;
                    case 713:
                        MusicManager.getInstance().setMusicStatus(MusicStatus.STOP);
                        break;
                    case 714:
                        MusicManager.getInstance().setMusicStatus(MusicStatus.NONE);
                        break;
                    case 711:
                        MusicManager.getInstance().setMusicStatus(MusicStatus.PAUSE);
                        break;
                }
            } else
                MusicManager.getInstance().setMusicStatus(MusicStatus.NONE);

        }

        @Override
        public void onAudioMixingFinished() {
            super.onAudioMixingFinished();
            Log.d(TAG, "onAudioMixingFinished");
        }
    };

    /**
     * Returns null before initialisation or after onDestroy; MusicManager calls methods on the
     * result without checking.
     */
    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * 加入频道
     */
    public void joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        mRtcEngine.joinChannel(token, channelName, optionalInfo, optionalUid);
    }


    /**
     * 切换角色
     */
    public void setRole(boolean left) {
        // true selects role 1 and false selects role 2.
        mRtcEngine.setClientRole(left ? 1 : 2);
    }


    private OnUserSpeakingListener onUserSpeakingListener;

    /**
     * Returns this for chaining; passing null clears the listener, and volume reports are then
     * dropped.
     */
    public AgoraUtils setOnUserSpeakingListener(@Nullable OnUserSpeakingListener onUserSpeakingListener) {
        this.onUserSpeakingListener = onUserSpeakingListener;
        return this;
    }


    /**
     * 开麦/关麦
     */
    public void switchMicro(boolean enabled) {
        // Capture and publishing are switched together, so true both captures and sends local
        // audio and false stops both.
        enableLocalAudio(enabled);
        mRtcEngine.muteLocalAudioStream(!enabled);

    }

    public void switchHorn(boolean enabled) {
        // true unmutes every remote stream, which is the same state init sets; false mutes them
        // all.
        mRtcEngine.muteAllRemoteAudioStreams(!enabled);
    }


    /**
     * 开启麦克风
     */
    public void enableLocalAudio(boolean enabled) {
        mRtcEngine.enableLocalAudio(enabled);
    }


    /**
     * 离开频道
     */
    public void leaveChannel() {
        mRtcEngine.leaveChannel();

    }

    public void onDestroy() {
        // The engine is destroyed through the static call, then the shared reference is cleared so
        // the released engine is not reused.
        RtcEngine.destroy();
        AgoraUtils.getInstance().mRtcEngine = null;
    }

}
