/*
 * Playback states reported by MusicManager; the mapping in AgoraUtils does not produce RESUME,
 * which setMusicStatus emits when the status leaves PAUSE.
 */
package com.syvarix.agora;

public enum MusicStatus {
    NONE,
    PLAYING,
    PAUSE,
    RESUME,
    STOP


}
