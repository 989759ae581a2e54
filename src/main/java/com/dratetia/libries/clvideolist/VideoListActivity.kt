/*
 * Shows a vertically paged, snap-to-item list of videos for one feature id. The list is filled
 * either from a list passed in the launching Intent or from the view model's load, then extended
 * by its next calls. The view model's result LiveData feeds the adapter: the first non-empty
 * success replaces the data and jumps to the "pos" extra, and later successes append. canDoNext
 * gates paging so only one next call is issued per arrival of data. SnapPositionListener reports
 * the newly snapped holder to SnapItemHelper and triggers prefetch, EventBus reply events adjust
 * comment counts, and audio focus is requested in onResume and abandoned in onPause.
 */
package com.dratetia.libries.clvideolist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.clshare.sdk.ShareManager
import com.dratetia.libraries.clcommunity.event.DelReplyEvent
import cn.branonex.wzsearch.ui.NoStatusBarActivity
import com.dratetia.libraries.clui.tips.TipsToast
import com.dratetia.libries.clvideolist.adapter.VideoAdapter
import com.dratetia.libries.clvideolist.adapter.VideoProvider
import com.dratetia.libries.clvideolist.helper.GuideHelper
import com.dratetia.libries.clvideolist.helper.NetworkStatus
import com.dratetia.libries.clvideolist.helper.OnSnapPositionChangeListener
import com.dratetia.libries.clvideolist.helper.SnapItemHelper
import com.dratetia.libries.clvideolist.helper.VideoListViewModelFactory
import com.dratetia.libries.clvideolist.helper.VideoPlayerManager
import com.dratetia.libries.clvideolist.helper.attachSnapHelperWithListener
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.libries.clvideolist.vm.VideoListViewModel
import com.dratetia.support.clchelunhelper.post.event.AddReplyEvent
import com.dratetia.support.clutils.utils.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

open class VideoListActivity : NoStatusBarActivity() {

    companion object {
        /**
         * Starts the screen with only a feature id and a start position, so onCreate falls back to
         * viewModel.load().
         */
        fun enter(context: Context, feature_id: String, pos: Int = 0) {
            context.startActivity(Intent(context, VideoListActivity::class.java).apply {
                putExtra("feature_id", feature_id)
                putExtra("pos", pos)
            })
        }

        /**
         * Hands over already-fetched videos so the first load is skipped; when video is null the
         * extra is left out and onCreate loads instead, and posData becomes viewModel.pos.
         */
        internal fun enter(
            context: Context, feature_id: String,
            pos: Int = 0,
            video: ArrayList<VideoTopic>?,
            posData: String?
        ) {
            context.startActivity(Intent(context, VideoListActivity::class.java).apply {
                putExtra("feature_id", feature_id)
                putExtra("pos", pos)
                video?.let { putParcelableArrayListExtra("videos", it) }
                putExtra("posData", posData)
            })
        }
    }

    private lateinit var viewModel: VideoListViewModel
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var videoList: RecyclerView
    /**
     * Set true whenever new data arrives and false once next() is issued, or when a result is
     * empty or fails.
     */
    private var canDoNext = false
    private lateinit var guideHelper: GuideHelper
    private lateinit var ivGuide: ImageView

    /**
     * Shared with SnapPositionListener, which asks it for the currently snapped view.
     */
    private val helper = PagerSnapHelper()

    //音频监听
    private val audioManager by lazy {
        (getSystemService(Context.AUDIO_SERVICE)) as AudioManager
    }

    /**
     * Does nothing on focus changes; the same instance is given to requestAudioFocus and
     * abandonAudioFocus so the request can be matched.
     */
    private val audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.cl_video_list)
        findViewById<View>(R.id.video_back).apply {
            // When StatusBarUtil.isAboveM() is true, the back button's top margin grows by the
            // status-bar height so it sits below the transparent status bar.
            if(StatusBarUtil.isAboveM()) {
                val statusBarHeight = StatusBarUtil.getStatusBarHeight(this@VideoListActivity)
                val parms = layoutParams as ConstraintLayout.LayoutParams
                parms.topMargin += statusBarHeight
                layoutParams = parms
            }
        }.setOnClickListener {
            finish()
        }
        StatusBarUtil.setStatusBarBackgroundColor(this, Color.TRANSPARENT)
        StatusBarUtil.changeStatusBarTextColor(this, true)
        val featureId = intent.getStringExtra("feature_id")
        // A missing or empty id shows an error and returns before any field is set, which is why
        // onDestroy checks isInitialized.
        if (featureId.isNullOrEmpty()) {
            TipsToast.showError(this, "参数错误")
            finish()
            return
        }
        val factory = VideoListViewModelFactory(featureId)

        // Taken from the activity's own store with a factory carrying featureId, so the view model
        // is built for this feature.
        viewModel = ViewModelProvider(
            viewModelStore,
            factory
        ).get(VideoListViewModel::class.java)

        videoList = findViewById(R.id.rv_page2)
        ivGuide = findViewById(R.id.ivGuide)
        guideHelper = GuideHelper(ivGuide)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        videoList.layoutManager = layoutManager
        videoAdapter = VideoAdapter(this, null, null)
        setupAdapter(videoAdapter)
        videoList.adapter = videoAdapter
        // Gets the activity itself so it can read its private helper, adapter, view model and
        // canDoNext.
        val positionListener = SnapPositionListener(videoList, this)
        videoList.apply {
            attachSnapHelperWithListener(helper, onSnapPositionChangeListener = positionListener)
        }

        viewModel.apply {
            result.observe(this@VideoListActivity, androidx.lifecycle.Observer {
                if (it != null) {
                    when (it.status) {
                        NetworkStatus.Status.SUCCESS -> {
                            // An empty adapter marks the first page: e.g. a first success with 10
                            // items calls setData and scrolls to the "pos" extra, while an empty
                            // first result leaves canDoNext false.
                            if (videoAdapter.itemCount == 0) {
                                if (!it.data.isNullOrEmpty()) {
                                    canDoNext = true
                                    val pos = intent.getIntExtra("pos", 0)
                                    videoAdapter.setData(it.data)
                                    videoList.scrollToPosition(pos)
                                }
                            } else {
                                if (!it.data.isNullOrEmpty()) {
                                    canDoNext = true
                                    videoAdapter.addData(it.data)
                                } else {
                                    canDoNext = false
                                }
                            }
                        }
                        // A failure with nothing shown yet tells the user; with rows already shown
                        // it only stops further paging.
                        NetworkStatus.Status.FAILED -> {
                            if (videoAdapter.itemCount == 0) {
                                canDoNext = false
                                TipsToast.showMessage(this@VideoListActivity, it.message)
                            } else {
                                canDoNext = false
                            }

                        }
                        else -> {

                        }
                    }
                }
            })
        }
        // Preloaded videos path: shows the passed list at once and stores posData in the view
        // model.
        val list: ArrayList<VideoTopic>? = intent.getParcelableArrayListExtra("videos")
        if (list != null && list.isNotEmpty()) {
            val pos = intent.getIntExtra("pos", 0)
            viewModel.pos = intent.getStringExtra("posData")
            canDoNext = true
            videoAdapter.setData(list)
            videoList.scrollToPosition(pos)
        } else {
            viewModel.load()
        }
    }

    class SnapPositionListener(
        private val recyclerView: RecyclerView,
        private val activity: VideoListActivity
    ) : OnSnapPositionChangeListener {
        /**
         * Releases the guide, reports the snapped row to SnapItemHelper, then checks whether to
         * prefetch.
         */
        override fun onPageSelected(pos: Int) {
            activity.run {
                guideHelper.release()
                val findView = helper.findSnapView(recyclerView.layoutManager)
                if (findView != null) {
                    val holder = videoList.getChildViewHolder(findView)
                    // Rows that are not VideoProvider.VideoHolder, such as ones a subclass
                    // registers, are reported as null.
                    val lastHolder: VideoProvider.VideoHolder? = if (null == holder) null else if (holder is VideoProvider.VideoHolder) {
                        holder
                    } else {
                        null
                    }
                    SnapItemHelper.onSnapItemChanged(lastHolder, videoAdapter)
                }
                loadNext(pos)
            }
        }

        private fun loadNext(pos: Int) {
            activity.run {
                // Fires near the end: with 20 items, pos 15 gives 5 and requests more, pos 14
                // gives 6 and does not.
                if (videoAdapter.itemCount - pos <= 5) { //最后五个 提前加载
                    if (canDoNext) {
                        viewModel.next()
                        // Cleared at once so repeated scroll or select callbacks cannot send
                        // another next() before its result arrives.
                        canDoNext = false
                    }
                }
            }
        }

        /**
         * Scrolling also checks the prefetch threshold, not only a completed snap.
         */
        override fun onPageScroll(pos: Int) {
            loadNext(pos)
        }

    }

    override fun onPause() {
        super.onPause()
        audioManager.abandonAudioFocus(audioFocusChangeListener)
    }

    override fun onResume() {
        super.onResume()
        // Asks for transient focus for the music stream each time the screen returns to the
        // foreground.
        audioManager.requestAudioFocus(
            audioFocusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Frees the player kept by VideoPlayerManager and lets the screen turn off again.
        VideoPlayerManager.release()
        if (::guideHelper.isInitialized) {
            guideHelper.release()
        }
        if (::videoList.isInitialized) {
            videoList.keepScreenOn = false
        }
    }

    /**
     * A deleted reply lowers the comment count of the video with the event's tid.
     */
    @Subscribe
    fun onEvent(event: DelReplyEvent) {
        videoAdapter.decreaseCommentCount(event.tid)
    }

    @Subscribe
    fun onEvent(event: AddReplyEvent) {
        // An added reply raises the comment count of the video whose tid is in the event's model.
        videoAdapter.increaseCommentCount(event.model.tid)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwards every activity result to ShareManager so it can complete share flows started
        // from this screen.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data)

    }

    /** The list's rows: the video pages the adapter registers; a subclass may register others. */
    protected open fun setupAdapter(adapter: VideoAdapter) {
    }
}
