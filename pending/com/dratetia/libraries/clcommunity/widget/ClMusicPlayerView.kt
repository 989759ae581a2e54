/*
 * A RelativeLayout that plays one audio URL through an AudioPlayer, with a play/pause button, a
 * seek bar and elapsed and total time labels. setData supplies the URL and duration. A click
 * either prepares that URL from scratch or toggles playback. The player's listeners then feed
 * progress, completion and errors back into the views. The isRefresh flag is shared between the
 * touch and seek callbacks and the progress listener, so a user drag is not overwritten by
 * incoming progress. Screen-on flags on the host activity follow play and pause.
 */
package com.dratetia.libraries.clcommunity.widget

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.support.cltrack.UmengEvent
import kotlin.math.ceil

class ClMusicPlayerView : RelativeLayout, SeekBar.OnSeekBarChangeListener {

    private lateinit var startTime: TextView
    private lateinit var allTime: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var actionButton: ImageView
    private var musicListener: MusicListener? = null
    /**
     * A player is created with the view and released in onDetachedFromWindow.
     */
    private var player: AudioPlayer? = AudioPlayer()
    private var currentUrl: String? = null
    /**
     * This stays false while the seek bar is pressed or dragged, and onProgress skips UI updates
     * while it is false.
     */
    private var isRefresh = true
    private var tid: String? = null
    /** 保存重置前的播放位置（毫秒），用于统计播放时长 */
    private var position = 0

    val refesh: Boolean
        get() = isRefresh

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, set: AttributeSet?) : this(context, set, 0)

    /**
     * The layout must be inflated before bindViews, because the findViewById lookups there need
     * the inflated children.
     */
    constructor(context: Context?, set: AttributeSet?, defStyle: Int) : super(context, set, defStyle) {
        View.inflate(context, R.layout.clcom_music_layout, this)
        bindViews()
    }

    /**
     * This is called before every fresh preparation and again on reattach, so the player's
     * callbacks always point at this view's widgets.
     */
    private fun setupPlayerListeners() {
        if (null != player) {
            player?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mediaPlayer: MediaPlayer) {
                    if (null != player) {
                        // On completion the elapsed label is set to the full duration, for example
                        // 125000 ms gives "02:05".
                        showTime(startTime, player!!.duration)
                    }
                    setActionStatus(false)
                    releaseScreenOn()
                    trackVoiceDone()
                }
            })
        }
        if (null != player) {
            // Returning true tells MediaPlayer the error was handled, so OnCompletionListener is
            // not fired afterwards.
            player?.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
                    setPlayEnable(true)
                    setSeekBarEnable(false)
                    player?.resetAudio()
                    setActionStatus(false)
                    releaseScreenOn()
                    return true
                }
            })
        }
        if (player != null) {
            player?.setListener(object : AudioPlayerListener {

                override fun onProgress(what: Int, url: String?, progress: Int) {
                    if (currentUrl.isNullOrBlank()) {
                        return
                    }
                    // Progress is applied only when it belongs to this view's URL and the user is
                    // not touching the seek bar.
                    if (currentUrl == url && isRefresh) {
                        showTime(startTime, progress)
                        seekBar.progress = progress
                    }
                }

                override fun onComplete(what: Int, url: String?) {
                }

                override fun onError(what: Int, url: String?) {
                    setActionStatus(false)
                    setPlayEnable(true)
                    releaseScreenOn()
                }
            })
        }
    }

    /**
     * This notifies the listener and re-enables the controls, then flips between pause and start
     * based on the player's isPlaying state.
     */
    private fun togglePlayback() {
        if (null != musicListener) {
            musicListener?.onPlayRequested()
        }
        setSeekBarEnable(true)

        setPlayEnable(true)
        try {
            if (null != player) {
                if (player!!.isPlaying) {
                    player?.pauseAudio()
                    setActionStatus(false)
                    releaseScreenOn()
                } else {
                    player?.startAudio()
                    setActionStatus(true)
                    keepScreenOn()
                }
            }
        } catch (e: Exception) {
            // If the player throws, the button falls back to the paused image.
            setActionStatus(false)
        }
    }


    /**
     * 设置播放器播放状态
     *
     * @param isStart true-设置为播放状态,false-设置为暂停状态
     */
    private fun setActionStatus(isStart: Boolean) {
        // A value of true selects the start drawable and false selects the pause drawable,
        // following the calls made elsewhere in this class.
        actionButton.setImageResource(if (isStart) R.drawable.clcom_svg_start_warper else R.drawable.clcom_svg_pause_warper)
    }

    private fun setPlayEnable(enable: Boolean) {
        actionButton.isEnabled = enable
    }

    private fun setSeekBarEnable(enable: Boolean) {
        seekBar.isEnabled = enable
    }

    private fun trackVoiceStart() {
        UmengEvent.suoa(context, "tid_voice", tid)
    }

    private fun trackVoiceDone() {
        UmengEvent.suoa(context, "tid_voice_done", tid)
    }

    /**
     * Listeners are attached first, then the URL is handed over and asynchronous preparation
     * begins. Any exception re-enables the button so the user can retry.
     */
    private fun startPlayback() {
        try {
            setupPlayerListeners()
            if (null != player) {
                player?.prepareUrl(currentUrl)
                player?.setDataSource(currentUrl)
                player?.prepareAsync()
                player?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer?) {
                        // The seek bar's max is the duration in milliseconds, so its progress,
                        // seekTo and showTime all share the same unit.
                        seekBar.max = player!!.duration
                        showTime(allTime, player!!.duration)

                        // Playback is toggled only when the player reports isPrepared as false.
                        // Otherwise only the button is re-enabled.
                        if (!player!!.isPrepared) {
                            togglePlayback()
                        } else {
                            setPlayEnable(true)
                        }
                    }
                })
            }
        } catch (e: Exception) {
            setPlayEnable(true)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews() {
        seekBar = findViewById<SeekBar>(R.id.mSeekbar)
        startTime = findViewById<TextView>(R.id.start_time)
        allTime = findViewById<TextView>(R.id.all_time)
        actionButton = findViewById<ImageView>(R.id.action)
        setSeekBarEnable(false)

        actionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Clicks are ignored until setData has supplied a non-blank URL.
                if (currentUrl.isNullOrBlank()) {
                    return
                }
                setActionStatus(true)
                // The button stays disabled until togglePlayback, onPrepared or an error path
                // calls setPlayEnable(true). This blocks repeated taps while preparation is under
                // way.
                setPlayEnable(false)
                trackVoiceStart()
                try {
                    if (null != player) {
                        // A URL that differs from the player's current one requires a reset and a
                        // new preparation. Otherwise the same source is paused or resumed.
                        if (!TextUtils.equals(currentUrl, player?.url)) {
                            player?.resetAudio()
                            startPlayback()
                        } else {
                            togglePlayback()
                        }
                    }
                } catch (e: Exception) {
                    setPlayEnable(true)
                }
            }
        })

        this.seekBar.setOnSeekBarChangeListener(this)
        this.seekBar.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent?): Boolean {
                val action = event?.action
                // 按下或拖动进度条时暂停刷新进度
                isRefresh = !(null != action && 0 == action || null != action && 2 == action)
                return false
            }
        })
    }

    private fun keepScreenOn() {
        // Nothing happens unless the context is directly an AppCompatActivity.
        val activity = this.context as? AppCompatActivity
        if (activity != null) {
            activity.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }

    }

    private fun releaseScreenOn() {
        val activity = this.context as? AppCompatActivity
        if (activity != null) {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

    }

    /**
     * Exceptions from the player are swallowed so that callers can pause without guarding.
     */
    fun pause() {
        try {
            setActionStatus(false)
            player?.pauseAudio()
            releaseScreenOn()
        } catch (e: Throwable) {
        }

    }

    fun reportPlayTime() {
        try {
            // Elapsed time is sent in ten-second buckets. For example, 25 s gives ceil(2.5) = 3,
            // so tid + "_3" is sent. When the player reports 0, the saved position in milliseconds
            // is used instead, and 25000 / 10000 also gives 3.
            val seconds = player!!.currentPosition / 1000
            if (seconds > 0) {
                UmengEvent.suoa(this.context, "tid_voice_time", tid + "_" + ceil(seconds / 10.0f).toInt())
            } else if (this.position > 0) {
                UmengEvent.suoa(this.context, "tid_voice_time", tid + "_" + ceil(this.position / 10000.0f).toInt())
            }
        } catch (e: Throwable) {
        }

    }

    /**
     * Unlike pause, this leaves the button image unchanged.
     */
    fun stop() {
        if (null != player) {
            try {
                player?.stopAudio()
                releaseScreenOn()
            } catch (e: Throwable) {
            }

        }
    }

    /**
     * This takes milliseconds and formats them as minutes:seconds. For example, 125000 gives 125
     * s, which shows as "02:05". Sub-second remainders are truncated.
     */
    fun showTime(textView: TextView, duration: Int) {
        val seconds = duration / 1000
        val text = String.format("%s%02d:%02d", "", seconds / 60, seconds % 60)
        textView.text = text
    }

    /**
     * The current position is stored before the reset, so reportPlayTime still has a value once
     * the player no longer reports one.
     */
    fun savePosition() {
        try {
            position = player!!.currentPosition
            player?.resetAudio()
        } catch (e: Throwable) {
        }

    }

    /**
     * Listeners are rebound and playback resumed only if the player is still playing this view's
     * URL. Otherwise the paused image is shown.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (null != this.player) {
            try {
                if (this.player!!.isPlaying && this.player!!.url == currentUrl) {
                    setupPlayerListeners()
                    this.player!!.resume()
                } else {
                    setActionStatus(false)
                }
            } catch (e: Throwable) {
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (null != this.player) {
            this.player!!.releaseAudio()
        }

    }

    /**
     * Only user drags seek the player. Progress set from onProgress arrives with fromUser false,
     * so it never seeks back into the player.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        if (fromUser && seekBar != null) {
            if (player != null) {
                player!!.seekTo(seekBar.progress)
            }
            showTime(startTime, seekBar.progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isRefresh = false
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isRefresh = true
    }

    /**
     * The duration arrives as a string of seconds and is multiplied by 1000 for showTime. Blank or
     * non-positive values show "00:00". The player itself is not touched here.
     */
    fun setData(dataBean: ForumTopicModel.SoundModel) {
        currentUrl = dataBean.url
        val time = dataBean.duration
        if (time.isNullOrBlank()) {
            allTime.text = "00:00"
        } else {
            val i = time.toInt()
            if (i > 0) {
                showTime(allTime, (i * 1000))
            } else {
                allTime.text = "00:00"
            }
        }
        seekBar.progress = 0
        startTime.text = "00:00"
    }

    fun setMusicLinstener(musicListener: MusicListener?) {
        this.musicListener = musicListener
    }

    fun setTid(tid: String?) {
        this.tid = tid
    }

    /**
     * onPlayRequested is called at the start of each togglePlayback call, before the player's
     * state changes.
     */
    interface MusicListener {
        fun onPlayRequested()
    }
}
