/*
 * Video screen that plays the path passed in the "videoPath" extra with ExoPlayer, building the
 * player when the screen comes into use and releasing it when it leaves. The lifecycle callbacks
 * pair initializePlayer with releasePlayer by API level, so each run builds a fresh player. Before
 * release, the position, window index and play-when-ready flag are saved, and the next build seeks
 * back to that point. One button switches between portrait and landscape, and
 * onConfigurationChanged swaps the button's icon to match.
 */
package com.syvarix.chatroom.feature.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.syvarix.chatroom.R

class ExoPlayerActivity : Activity() {

    private lateinit var playerView: PlayerView
    private lateinit var fullScreenIv: ImageView
    private lateinit var player: SimpleExoPlayer
    private lateinit var mVideoPath: String
    private lateinit var mediaDataSourceFactory: DataSource.Factory

    private var trackSelector: DefaultTrackSelector? = null

    private var lastSeenTrackGroupArray: TrackGroupArray? = null

    /**
     * Resume state kept across release and rebuild; a first launch starts at window 0, position 0,
     * and plays as soon as the media is ready.
     */
    private var playbackPosition: Long = 0
    private var currentWindow: Int = 0
    private var playWhenReady: Boolean = true
    private val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()

    /**
     * Looked up on first access, which happens in initializePlayer after setContentView, so the id
     * can be found in the inflated layout.
     */
    private val ivHideControllerButton: ImageView by lazy {
        findViewById<ImageView>(R.id.exo_controller)
    }

    fun initIntent() {
        if (intent != null) {
            mVideoPath = intent!!.getStringExtra("videoPath")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player)
    }

    /**
     * Runs on every start or resume, so it rebuilds the track selector, data source and player
     * from scratch and sets the click listeners again.
     */
    private fun initializePlayer() {
        initIntent()
        playerView = findViewById(R.id.playerView) as PlayerView
        fullScreenIv = findViewById(R.id.exo_full) as ImageView
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        mediaDataSourceFactory = DefaultDataSourceFactory(
                this, Util.getUserAgent(this, "mediaPlayerSample"))
        val mediaSource = ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(mVideoPath))
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
        // Prepares without resetting position or state; the seek after it restores the saved
        // window and offset, for example 0 and 0 on first launch.
        player.prepare(mediaSource, false, false)
        player.seekTo(currentWindow, playbackPosition)
        player.playWhenReady = playWhenReady
        playerView.setShutterBackgroundColor(Color.BLACK)
        playerView.player = player
        playerView.requestFocus()

        ivHideControllerButton.setOnClickListener {
            playerView.hideController()
        }

        lastSeenTrackGroupArray = null


        // Asks for the opposite orientation; when the orientation is neither landscape nor
        // portrait, the click does nothing.
        fullScreenIv.setOnClickListener {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        }
        findViewById<View>(R.id.ib_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Reads resources.configuration rather than newConfig, showing the exit icon in landscape and
     * the enter icon in portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenIv.setImageResource(R.drawable.exo_controls_fullscreen_exit)
        } else {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                fullScreenIv.setImageResource(R.drawable.exo_controls_fullscreen_enter)
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    private fun updateStartPosition() {
        playbackPosition = player.currentPosition
        currentWindow = player.currentWindowIndex
        playWhenReady = player.playWhenReady
    }

    private fun releasePlayer() {
        updateStartPosition()
        // Only the selector is cleared; player still points at the released instance until
        // initializePlayer replaces it.
        player.release()
        trackSelector = null
    }

    public override fun onStart() {
        super.onStart()
        // From API 24 a paused activity can stay visible in multi-window, so the player lives from
        // onStart to onStop there; on older versions it lives from onResume to onPause.
        if (Util.SDK_INT > 23) {
            initializePlayer()
        }
    }

    public override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23) {
            initializePlayer()
        }
    }

    public override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    public override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }
}
