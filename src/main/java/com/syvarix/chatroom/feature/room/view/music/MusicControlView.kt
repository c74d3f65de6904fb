/*
 * A music playback panel: it inflates a layout with a play button, a progress bar, a volume bar
 * and labels, and drives the shared MusicManager. Control runs through the event bus. The play
 * button and the manager's status callback post PLAY, PAUSE, RESUME and STOP events, and onEvent
 * applies them on the main thread. While isStop is false, a loop on a single-thread executor posts
 * UPDATE_MUSIC_TIME every 500 ms, and each update moves the progress bar unless the user is
 * dragging it. The view registers on the bus in init, and onDetachedFromWindow unregisters it and
 * shuts the executor down.
 */
package com.syvarix.chatroom.feature.room.view.music

import android.content.Context
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SPHelper
import com.britetix.androidlib.util.TimeUtils
import com.syvarix.agora.MusicManager
import com.syvarix.agora.MusicStatus
import com.syvarix.agora.OnMusicStatusChanged
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.view.music.model.Music
import com.syvarix.chatroom.feature.room.view.music.widget.MusicBar
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.JvmOverloads
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var mPlayIv: ImageView
    private lateinit var mSeekBar: MusicBar
    private lateinit var mVolumeSeekBar: MusicBar
    private lateinit var mMusicNameTv: TextView
    private lateinit var mAuthorNameTv: TextView
    private lateinit var mTotalTimeTv: TextView
    private lateinit var mCurrentTimeTv: TextView
    private lateinit var mCurrentVolumeTv: TextView
    private lateinit var mVolumeControlTipTv: TextView
    private var mMusicManager: MusicManager = MusicManager.getInstance()
    private var mMusic: Music? = null

    /**
     * Written on the main thread and read by the counting loop on the executor thread. Setting it
     * true ends the loop at its next check, and startCountTime clears it.
     */
    @Volatile
    private var isStop: Boolean = false
    /**
     * Guarded by synchronized(this). It is true from the moment a loop is submitted until that
     * loop exits, so a second loop is never started alongside it.
     */
    private var isCounting = false
    /**
     * Passed to the executor only as a Runnable, so its run body executes on the executor's worker
     * thread.
     */
    private var thread: Thread? = null
    private lateinit var executorService: ExecutorService
    /**
     * True between touch start and release, so timer updates do not move the bar under the user's
     * finger.
     */
    private var isSeeking = false


    init {
        executorService = Executors.newSingleThreadExecutor()
        initView(context)
        // Registration comes after initView, so onEvent never touches an unset lateinit view.
        EventBusManager.register(this)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_music_play_control, this)
        mPlayIv = findViewById(R.id.iv_play)
        mSeekBar = findViewById(R.id.seek_bar)
        mMusicNameTv = findViewById(R.id.tv_music_name)
        mAuthorNameTv = findViewById(R.id.tv_author_name)
        mTotalTimeTv = findViewById(R.id.tv_total_time)
        mCurrentTimeTv = findViewById(R.id.tv_current_time)
        mVolumeSeekBar = findViewById(R.id.sb_volume)
        mCurrentVolumeTv = findViewById(R.id.tv_current_volume)
        mVolumeControlTipTv = findViewById(R.id.tv_volume_title)
        initVolumeControl()

        mPlayIv.setOnClickListener {
            // From STOP the button does not call the manager directly. It posts PLAY_MUSIC so the
            // same onEvent path runs, and it does nothing when no music has been loaded.
            when (mMusicManager.getMusicStatus()) {
                MusicStatus.PLAYING -> mMusicManager.pauseMusic()
                MusicStatus.PAUSE -> mMusicManager.resumeMusic()
                MusicStatus.STOP -> if (mMusic != null) {
                    EventBusManager.postEvent("PLAY_MUSIC", mMusic)
                }
                else -> {
                }
            }
        }
        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // This shows the manager's playback position rather than the bar's value, so
                // during a drag the label keeps the real time. The dragged value is shown only on
                // release.
                mCurrentTimeTv.text = TimeUtils.getMusicTimeFormat(MusicManager.getInstance().currentPosition.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The bar's max is set to the track duration in initMusicInfo, so its progress is
                // passed straight to the manager as the seek position.
                MusicManager.getInstance().setAudioMixingPosition(mSeekBar.getProgress())
                mCurrentTimeTv.text = TimeUtils.getMusicTimeFormat(mSeekBar.getProgress().toLong())
                isSeeking = false
            }

        })
        // Status changes are re-posted as bus events so the UI work happens in onEvent on the main
        // thread. RESUME is posted only when a track is loaded.
        mMusicManager.setOnMusicStatusChanged(object : OnMusicStatusChanged {
            override fun onMusicStatusChanged(status: MusicStatus?) {
                when (status) {
                    MusicStatus.PAUSE -> EventBusManager.postEvent("PAUSE_MUSIC")
                    MusicStatus.RESUME -> if (mMusic != null) {
                        EventBusManager.postEvent("RESUME_MUSIC", mMusic)
                    }
                    MusicStatus.STOP -> EventBusManager.postEvent("STOP_MUSIC")
                    else -> {
                    }
                }
            }

        })
        // mMusic is still null during construction, so the bar starts out non-touchable.
        mSeekBar.setTouchable(mMusic != null)
    }

    private fun initVolumeControl() {
        mVolumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Each change applies the mixing volume, updates the label and persists the level
            // under the same key that PLAY_MUSIC reads.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                MusicManager.getInstance().adjustAudioMixingVolume(progress)
                mCurrentVolumeTv.text = ResourceUtils.getStringWithArgs(R.string.room_music_volume, progress)
                SPHelper.putInt("DEFAULT_VOLUME_KEY", progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {


            }

        })
        // Restores the last persisted level, defaulting to 50.
        mVolumeSeekBar.setProgress(SPHelper.getInt("DEFAULT_VOLUME_KEY", 50))
        // Toggles the bar, its value label and its title together.
        findViewById<View>(R.id.iv_volume_control).setOnClickListener {
            if (mVolumeSeekBar.getVisibility() == View.VISIBLE) {
                mVolumeSeekBar.visibility = View.GONE
                mCurrentVolumeTv.visibility = View.GONE
                mVolumeControlTipTv.visibility = View.GONE
            } else {
                mVolumeSeekBar.visibility = View.VISIBLE
                mCurrentVolumeTv.visibility = View.VISIBLE
                mVolumeControlTipTv.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        when (event.getName()) {
            "PLAY_MUSIC" -> {
                mSeekBar.setTouchable(true)
                // initMusicInfo runs before playMusic so that mMusic holds the track whose URL is
                // played.
                initMusicInfo(event.getData() as Music)
                MusicManager.getInstance().playMusic(mMusic?.musicUrl, SPHelper.getInt("DEFAULT_VOLUME_KEY", 50))
            }
            "UPDATE_MUSIC_TIME" -> {
                val music = event.getData() as Music
                LogUtils.log("isPlaying=" + mMusicManager.isPlaying() + ",music=" + mMusic)
                // Adopts the event's track when the manager is already playing but this view has
                // none loaded.
                if (mMusicManager.isPlaying() && mMusic == null) {
                    initMusicInfo(music)
                }
                // While the loop is still counting, this only clears isStop, which keeps the ticks
                // going.
                startCountTime()
                if (!isSeeking) {
                    if (mMusicManager.isPlaying()) {
                        mSeekBar.setTouchable(true)
                        mPlayIv.setImageResource(R.drawable.icon_music_pause)
                        val recentPosition = MusicManager.getInstance().currentPosition.toInt()
                        // The animated setProgress overload requires API 24, so older devices jump
                        // directly to the new position.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mSeekBar.setProgress(recentPosition, true)
                        } else {
                            mSeekBar.setProgress(recentPosition)
                        }
                    }
                }
            }
            "STOP_MUSIC" -> {
                // The loop exits at its next check, and the bar is locked until the next
                // PLAY_MUSIC or a playing update.
                isStop = true
                mSeekBar.setTouchable(false)
                mPlayIv.setImageResource(R.drawable.icon_music_play)
            }
            "RESUME_MUSIC" -> {
                startCountTime()
                mPlayIv.setImageResource(R.drawable.icon_music_pause)
            }
            "PAUSE_MUSIC" -> {
                // Stops the ticks like STOP does, but leaves the bar touchable.
                isStop = true
                mPlayIv.setImageResource(R.drawable.icon_music_play)
            }
        }
    }

    private fun initMusicInfo(music: Music) {
        mMusic = music
        startCountTime()
        mSeekBar.setMax(music.duration.toInt())
        mPlayIv.setImageResource(R.drawable.icon_music_pause)
        val musicName = music.musicName
        val authorName = music.musicAuthor
        // Names longer than 10 characters are cut. For example, a 12-character name becomes its
        // first 10 characters plus "...", 13 in all. Author names are cut the same way at 6.
        if (musicName!!.length > 10) {
            mMusicNameTv.text = musicName.substring(0, 10) + "..."
        } else {
            mMusicNameTv.text = music.musicName
        }
        if (authorName!!.length > 6) {
            mAuthorNameTv.text = authorName.substring(0, 6) + "..."
        } else {
            mAuthorNameTv.text = music.musicAuthor
        }
        mCurrentTimeTv.text = TimeUtils.getMusicTimeFormat(0)
        mTotalTimeTv.text = TimeUtils.getMusicTimeFormat(music.duration.toLong())
    }

    private fun startCountTime() {
        // Clears the stop flag and then submits a counting loop, unless one is still counting.
        try {
            // The loop resets isCounting under this same lock. So this call either finds the loop
            // still counting and clears isStop before its next check, or finds no loop and submits
            // a new one.
            synchronized(this) {
                isStop = false
                if (!isCounting) {
                    isCounting = true
                    thread = Thread(Runnable { onCountTime() })
                    executorService!!.execute(thread)
                }
            }
        } catch (e: Exception) {

        }
    }

    // Posts a time update every 500 ms until stopped
    private fun onCountTime() {
        // The exit check runs once per tick, before the 500 ms sleep, so a stop takes effect
        // within one tick.
        while (true) {
            synchronized(this) {
                if (isStop) {
                    isCounting = false
                    return
                }
            }
            Thread.sleep(500)
            // mMusic is read here on the executor thread. The posted event is delivered to onEvent
            // on the main thread.
            EventBusManager.postEvent("UPDATE_MUSIC_TIME", mMusic)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the counting loop at its next check.
        isStop = true
        EventBusManager.unRegister(this)
        // After shutdown, a later submit from startCountTime throws and is swallowed by its catch,
        // so counting does not restart.
        executorService.shutdown()
    }
}
