/*
 * A Robolectric test of MusicManager's singleton status through play, pause and resume of a
 * temporary file, then play of a path with no file behind it. The status may change after a call
 * returns, so each check goes through await.
 */
package com.syvarix.agora;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** Room music: MusicManager over the RTC engine; AgoraUtils maps the engine's mixing states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicManagerTest {

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s), then asserts, so a status that never comes
     * fails with the last one seen instead of hanging.
     */
    private static void await(MusicStatus status) throws InterruptedException {
        for (int i = 0; i < 100 && MusicManager.getInstance().getMusicStatus() != status; i++) Thread.sleep(20);
        assertEquals(status, MusicManager.getInstance().getMusicStatus());
    }

    @Test
    public void playPauseResumeAndAMissingFile() throws Exception {
        // AgoraUtils gets the Robolectric application before the singleton is used.
        AgoraUtils.initAoraUtils(RuntimeEnvironment.getApplication());
        MusicManager music = MusicManager.getInstance();
        File song = File.createTempFile("song", ".mp3");

        music.playMusic(song.getPath(), 40);
        await(MusicStatus.PLAYING);
        music.pauseMusic();
        await(MusicStatus.PAUSE);
        music.resumeMusic();
        await(MusicStatus.PLAYING);

        // A path with no file behind it ends in NONE, yet getMusicPath still reports the requested
        // path.
        music.playMusic(song.getPath() + ".gone", 40);
        await(MusicStatus.NONE);
        assertEquals(song.getPath() + ".gone", music.getMusicPath());
    }
}
