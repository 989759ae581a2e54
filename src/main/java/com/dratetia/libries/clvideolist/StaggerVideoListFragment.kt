/*
 * Shows a two-column staggered grid of short videos for one feature id, with pull-to-refresh, a
 * paging footer and per-item exposure reporting. onCreateView inflates the layout once, initView
 * reads the arguments and builds the list, and only when the adapter was created does it install
 * the default refresh handler and start the view model. The view model's result, refresh and info
 * LiveData drive what the list, footer and loading view show. Exposures are tracked by adapter
 * position in two SparseArrays, reported at bind time once resumed and buffered until onResume
 * before that.
 */
package com.dratetia.libries.clvideolist

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.putAll
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clcommunity.event.CommunityEvent
import com.dratetia.libraries.clcommunity.event.ForumReplyEvent
import cn.branonex.drivingtest.widget.newvideo.YFootView
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.libries.clvideolist.adapter.StaggeredVideoAdapter
import com.dratetia.libries.clvideolist.adapter.StaggeredVideoProvider
import com.dratetia.libries.clvideolist.helper.ExposureReporter
import com.dratetia.libries.clvideolist.helper.NetworkStatus
import com.dratetia.libries.clvideolist.helper.VideoModelFactory
import com.dratetia.libries.clvideolist.model.FeatureInfo
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.libries.clvideolist.vm.source.StaggeredListViewModel
import com.dratetia.libraries.clcommunity.widget.DratetiaPtrRefresh
import com.dratetia.libries.clvideolist.widget.StaggeredVideoItemDecoration
import com.dratetia.support.clchelunhelper.event.ScrollTopEvent
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class StaggerVideoListFragment : Fragment() {
    companion object {

        /**
         * Packs the five values under the keys that initView reads back; "feature_type" is read
         * only by initViewModel. A null featureId ends up as "" in initView, which shows the error
         * view instead of a list.
         */
        @JvmStatic
        fun newInstance(
            featureId: String?,
            featureType: String? = null,
            type: String?, from: String?,
            reportKey: String?
        ): Fragment {
            val fragment = StaggerVideoListFragment()
            val bundle = Bundle()
            bundle.putString("feature_id", featureId)
            bundle.putString("feature_type", featureType)
            bundle.putString("type", type)
            bundle.putString("from", from)
            bundle.putString("reportKey", reportKey)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Wrapper posted on EventBus each time the view model's info emits; feature may be null.
     */
    class FeatureHolder {
        var feature: FeatureInfo? = null
    }

    private lateinit var rootView: View
    private lateinit var recyclerContent: RecyclerView
    private lateinit var loadingView: LoadingDataTipsView
    private lateinit var ptrFrame: DratetiaPtrRefresh
    /**
     * Set in initView from the "feature_id" argument, or "" when that key is missing.
     */
    private lateinit var featureId: String

    /**
     * Adapter positions already reported. A successful refresh clears it so items bound at old
     * positions are reported again.
     */
    private val exposedIds = SparseArray<String>()
    /**
     * Positions bound before the first onResume; binding the same position again overwrites its
     * value.
     */
    private val pendingExposures = SparseArray<String>()

    private lateinit var adapter: StaggeredVideoAdapter

    private var type: String? = null
    private var from: String? = null
    private var reportKey: String? = null

    private lateinit var footView: YFootView

    /**
     * Set true in onResume; the bind listener uses it to choose between reporting now and
     * buffering.
     */
    private var resumed: Boolean = false

    private lateinit var viewModel: StaggeredListViewModel

    /**
     * Null until onCreateView has built the list.
     */
    fun getRecyclerView(): RecyclerView? {
        return if (this::recyclerContent.isInitialized) recyclerContent else null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        clearCaches()
    }

    /**
     * Flushes every buffered exposure once. Example: positions 0 and 1 bound before resume give
     * two reports here, and both then move to exposedIds.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        if (pendingExposures.size() == 0) {
            return
        }
        // Report the exposures collected before the fragment was resumed
        for (i in 0 until pendingExposures.size()) {
            val value = pendingExposures.valueAt(i)
            ExposureReporter.report(context, "cl_list_shortvideo_exposure", value)
        }
        // Copying into exposedIds stops a later bind of the same position from being reported a
        // second time.
        exposedIds.putAll(pendingExposures)
        pendingExposures.clear()
    }

    private fun clearCaches() {
        exposedIds.clear()
        pendingExposures.clear()
    }

    private fun initViewModel() {
        // Scoped to this fragment's own viewModelStore; the factory receives the feature id and
        // the optional feature type.
        viewModel = ViewModelProvider(
            viewModelStore,
            VideoModelFactory(feature_id = featureId, feature_type = arguments?.getString("feature_type"))
        )[StaggeredListViewModel::class.java]
        // Handles both the first page and later pages; failures only change the loading view, the
        // tips or the footer.
        viewModel.result.observe(this, Observer {
            if (it != null) {
                when (it.status) {
                    NetworkStatus.Status.SUCCESS -> {
                        loadingView.visibility = View.GONE
                        // An empty adapter means this is the first page, so items are set;
                        // otherwise the page is appended. An empty or null page hides the footer.
                        if (adapter.dataSize == 0) {
                            val list = it.data
                            if (list != null && list.isNotEmpty()) {
                                adapter.setItems(list)
                                footView.showDefaultFoot()
                            } else {
                                footView.hideFoot()
                            }
                        } else {
                            val list = it.data
                            if (list != null && list.isNotEmpty()) {
                                adapter.addData(list)
                                footView.showDefaultFoot()
                            } else {
                                footView.hideFoot()
                            }
                        }
                    }
                    NetworkStatus.Status.FAILED -> {
                        loadingView.visibility = View.GONE
                        // With nothing shown the error goes to a tip; otherwise the footer shows a
                        // reload prompt whose click runs loadNextPage again.
                        if (adapter.itemCount == 0) {
                            TipsHelper.showError(activity, it.message)
                        } else {
                            footView.showFootText("点击重新加载", true)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        viewModel.refresh.observe(this, Observer {
            // Called before the status check so the pull header collapses on success, failure or
            // null.
            ptrFrame.refreshComplete()
            if (it != null) {
                when (it.status) {
                    NetworkStatus.Status.SUCCESS -> {
                        val list = it.data
                        if (list != null && list.isNotEmpty()) {
                            footView.showDefaultFoot()
                            // Cleared before the new items are set so positions reused by fresh
                            // data are reported again. An empty or failed refresh keeps the
                            // current list.
                            exposedIds.clear()
                            adapter.setItems(list)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        viewModel.info.observe(this, Observer {
            // Forwards the feature info to other subscribers on the default EventBus.
            EventBus.getDefault().post(FeatureHolder().apply { feature = it })
        })

        // Requests the first page; the answer arrives through the result observer above.
        viewModel.load()
    }

    private fun loadNextPage() {
        // Triggered by the footer's more listener; results come back through the append branch of
        // the result observer.
        viewModel.next()
    }


    private fun isViewAtTop(view: RecyclerView): Boolean {
        // Not being able to scroll up means the first row is fully visible.
        return !view.canScrollVertically(-1)
    }

    /**
     * Returns false before the list exists, unlike scrollToTop, which returns true in that case.
     */
    fun isRecyclerAtTop(): Boolean {
        return if (this::recyclerContent.isInitialized) {
            recyclerContent.canScrollVertically(-1).not()
        } else {
            false
        }
    }

    private fun initView() {
        val arguments = arguments
        if (arguments != null) {
            featureId = arguments.getString("feature_id") ?: ""
            from = arguments.getString("from")
            type = arguments.getString("type")
            reportKey = arguments.getString("reportKey")
        }
        recyclerContent = rootView.findViewById(R.id.recyclerContent)
        loadingView = rootView.findViewById(R.id.loading)
        ptrFrame = rootView.findViewById(R.id.video_list_frame)
        // Returning here leaves adapter uninitialized, so onCreateView skips the refresh handler
        // and the view model.
        if (featureId.isEmpty()) {
            TipsHelper.showTips(activity, "暂无小视频列表")
            loadingView.showError("参数错误")
            return
        }

        // Exposures are reported right away once resumed, otherwise kept until onResume
        adapter = StaggeredVideoAdapter(onBindViewListener = object : BindViewListener<String> {
            override fun bind(position: Int, item: String) {
                if (resumed) {
                    // A negative index means this position has not been reported yet.
                    if (exposedIds.indexOfKey(position) < 0) {
                        exposedIds.put(position, item)
                        ExposureReporter.report(context, "cl_list_shortvideo_exposure", item)
                    }
                } else {
                    pendingExposures.put(position, item)
                }
            }

        }) { position, topic ->
            openVideoList(
                featureId,
                topic.tid,
                position,
                adapter.topics?.let { ArrayList(it) },
                viewModel.pos,
                type,
                from,
                topic.reportKey ?: ""
            )
        }
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the layout manager does not shift items between columns to fill
        // gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerContent.adapter = adapter
        recyclerContent.layoutManager = layoutManager
        val decoration = StaggeredVideoItemDecoration()
        recyclerContent.addItemDecoration(decoration)

        // Added as an adapter footer and kept hidden until a non-empty page arrives.
        footView = YFootView(activity, R.drawable.clui_selector_titlebar_item_bg, recyclerContent)
        footView.setOnMoreListener { loadNextPage() }
        adapter.addFooter(footView)
        footView.hideFoot()

        // Animated covers only play while the list is idle
        recyclerContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When scrolling settles, each visible video holder's cover animation is started;
                // other holders, such as the footer, fail the cast and are skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    var animatable: Animatable?
                    for (i in 0 until recyclerView.childCount) {
                        val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
                        animatable = (holder as? StaggeredVideoProvider.Holder)?.coverView?.controller?.animatable
                        animatable?.start()
                    }
                }
            }

            // Any scroll movement stops every visible cover animation until the next idle state.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                var animatable: Animatable?
                for (i in 0 until recyclerView.childCount) {
                    val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
                    animatable = (holder as? StaggeredVideoProvider.Holder)?.coverView?.controller?.animatable
                    animatable?.stop()
                }
            }
        })
    }

    /**
     * Replaces the current handler: a pull starts only when the list is at the top and option
     * returns true. Needs ptrFrame and viewModel, so call it after onCreateView has run with a
     * valid feature id.
     */
    fun setRefreshCondition(option: () -> Boolean) {
        ptrFrame.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return isRecyclerAtTop() && option()
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                viewModel.refresh()
            }
        })
    }

    /**
     * Installed by onCreateView; subclasses can override it to change the condition.
     */
    open fun setDefaultRefreshCondition() {
        ptrFrame.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return isRecyclerAtTop()
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                viewModel.refresh()
            }
        })
    }


    @Subscribe
    fun onEvent(event: ForumReplyEvent) {
        // Passes the reply's topic id, reply id and content to the adapter so the matching item
        // can update.
        adapter.updateReply(event.getTopicId(), event.getReplyId(), event.getReplyContent())
    }

    @Subscribe
    fun onEvent(event: CommunityEvent) {
        // Passes the topic id and state to the adapter.
        adapter.updateTopic(event.getTopicId(), event.getState())
    }

    @Subscribe
    fun onEvent(event: ScrollTopEvent) {
        recyclerContent.smoothScrollToPosition(0)
    }

    /**
     * Returns true when there is nothing to scroll (list not built or already at top) and false
     * when a smooth scroll was started.
     */
    fun scrollToTop(): Boolean {
        return if (this::recyclerContent.isInitialized) {
            if (!isViewAtTop(recyclerContent)) {
                recyclerContent.smoothScrollToPosition(0)
                false
            } else {
                true
            }
        } else {
            true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView outlives view recreation, so inflation and setup run once per fragment instance
        // and the same view is returned afterwards.
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.cl_video_staggered_video, container, false)
            initView()
            if (this::adapter.isInitialized) {
                setDefaultRefreshCondition()
                initViewModel()
            }
        }
        // The guard is needed because onCreateView can run again while the fragment is still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    /**
     * Open so subclasses can change the target; activity!! throws if the fragment is detached when
     * an item is clicked.
     */
    open fun openVideoList(featureId: String, tid: String?, position: Int, list: ArrayList<VideoTopic>?, pos: String?, type: String?, from: String?, reportKey: String) {
        VideoPreviewListActivity.launchWithVideos(activity!!, featureId, tid, position, list, pos, type, from, reportKey)
    }


}
