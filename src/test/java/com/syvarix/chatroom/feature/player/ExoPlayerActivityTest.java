/*
 * Starts the player screen with a URL in its "videoPath" extra. It checks that the PlayerView's
 * player is set to play once the activity is set up, and that pausing and then stopping the
 * activity turns playWhenReady off. The plain Application in the config keeps the app's own
 * Application class out of this test.
 */
package com.syvarix.chatroom.feature.player;

import android.app.Application;
import android.content.Intent;

import com.google.android.exoplayer2.ui.PlayerView;
import com.syvarix.chatroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The player screen plays the video path it is given, and stops when left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExoPlayerActivityTest {

    @Test
    public void playsWhileShownAndStopsWhenLeft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class)
                .putExtra("videoPath", "http://127.0.0.1/v.mp4");
        // setup runs create, start and resume, so the player is checked in its resumed state.
        ActivityController<ExoPlayerActivity> controller = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup();
        PlayerView playerView = controller.get().findViewById(R.id.playerView);
        assertTrue(playerView.getPlayer().getPlayWhenReady());
        // Pause and then stop follow the lifecycle order an activity goes through when left.
        controller.pause().stop();
        assertFalse(playerView.getPlayer().getPlayWhenReady());
    }
}
