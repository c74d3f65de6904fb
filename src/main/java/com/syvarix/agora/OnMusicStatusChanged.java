/*
 * Called synchronously from setMusicStatus on each status update, including the extra RESUME call
 * when the status leaves PAUSE.
 */
package com.syvarix.agora;

public interface OnMusicStatusChanged {
    void onMusicStatusChanged(MusicStatus musicStatus);
}
