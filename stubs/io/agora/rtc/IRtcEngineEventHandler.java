/* Stand-in for the Agora RTC SDK (io.agora.rtc): the engine's event handler; RtcEngine calls it on its own thread. */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;

        public AudioVolumeInfo(int uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }

    /**
     * Only totalDuration exists here; the SDK's RtcStats also carries byte counts, the user count
     * and CPU usage, among others.
     */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;

        @Override
        public String toString() {
            return "RtcStats{totalDuration=" + totalDuration + "}";
        }
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onMicrophoneEnabled(boolean enabled) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onAudioMixingStateChanged(int state, int errorCode) {
    }

    public void onAudioMixingFinished() {
    }
}
