/*
 * Drives an info detail screen: init reads ids from the launching intent, builds the toolbar and
 * views, then wires three activity-scoped view models and asks CIInfoViewModel to load the info.
 * The infoAction result decides whether to close, jump to an external URL, or render the detail,
 * which also triggers loading of the linked topic and list data. The topic result binds the send
 * box and requests the first reply page from CITopicReplyViewModel, whose pages are appended to
 * CIInfoDetailAdapter while YFootView tracks whether more remain. EventBus events add replies,
 * forward forum events and toggle a web full-screen mode whose scroll position and callback are
 * shared with onBackPressed.
 */
package com.dratetia.libraries.clinfo.ui.detail

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.common.voice.VoiceRecorder
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.base.ClInfoShareActivity
import com.dratetia.libraries.clinfo.data.model.Resource
import com.dratetia.libraries.clinfo.event.WebViewFullScreenEvent
import com.dratetia.libraries.clinfo.model.infodetail.CICwzTaskModel
import com.dratetia.libraries.clinfo.model.infodetail.CIFixHeightItem
import com.dratetia.libraries.clinfo.model.infodetail.ClInfoAction
import com.dratetia.libraries.clinfo.model.infodetail.post.CIEmptyReplyItem
import com.dratetia.libraries.clinfo.model.infodetail.post.CIForumReplyModel
import com.dratetia.libraries.clinfo.model.infodetail.post.CIJsonToSingleTieModel
import com.dratetia.libraries.clinfo.model.infodetail.post.CIPostHeader
import com.dratetia.libraries.clinfo.stat.InfoStat
import com.dratetia.libraries.clinfo.ui.detail.adapter.CIInfoDetailAdapter
import com.dratetia.libraries.clinfo.ui.detail.helper.CIPopShareHelper
import com.dratetia.libraries.clinfo.ui.detail.helper.CITopicShareHelper
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CITopicReplyViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.CITitlePushView
import cn.branonex.baojia.lifecycle.observer.LambdaObserver
import com.dratetia.libraries.clinfo.utils.VideoListenerBase
import com.dratetia.libraries.clinfo.utils.jump
import com.dratetia.libraries.clinfo.widget.CISendView
import com.dratetia.libraries.clinfo.widget.decoration.InfoItemDecoration
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh
import cn.branonex.drivingtest.widget.newvideo.YFootView
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipsToast
import com.dratetia.libraries.clui.tips.dialog.TipsDialog
import com.dratetia.support.clchelunhelper.utils.TextFormatUtil
import com.dratetia.support.clchelunhelper.event.ForumEvent
import com.dratetia.support.clchelunhelper.model.forum.TopicModel
import com.dratetia.support.clchelunhelper.post.event.AddReplyEvent
import com.dratetia.support.clchelunhelper.utils.check
import com.dratetia.support.clchelunhelper.utils.getUserInfo
import com.dratetia.support.clchelunhelper.utils.safeLet
import cn.branonex.drivingtest.widget.newvideo.ClVideoPlayerView
import com.dratetia.support.clmedia.video.utils.VideoAgent
import com.dratetia.support.clutils.utils.DipUtils
import com.dratetia.support.clutils.utils.ViewUtils
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * toolbar, titleBar, tipsDialog, handler and mContext used throughout are members of
 * ClInfoShareActivity; every lateinit view and view model here is assigned during init, so
 * callbacks that touch them assume init has completed.
 */
class InfoDetailActivity : ClInfoShareActivity() {

    //轮播视频
    private lateinit var mMainVideoPlayer: ClVideoPlayerView
    /**
     * Shows loading while the info loads, offers a retry touch on failure, and is hidden once the
     * adapter's template or empty action fires.
     */
    private lateinit var mNoDataTip: LoadingDataTipsView
    //回复列表
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Bottom reply box; its measured height is handed to the adapter and to fixed-height reply
     * items, and it is hidden for locked topics and in landscape.
     */
    private lateinit var mCISendView: CISendView

    /**
     * Shown in place of the send view when the topic type has bit 32 set.
     */
    private lateinit var mLockLayout: LinearLayout
    /**
     * Hosts the custom view that a web page hands over when it enters full screen.
     */
    private lateinit var fullScreenContainer: FrameLayout
    /**
     * Non-null only while a full-screen view is attached; the exit branch of onFullScreen removes
     * it and restores portrait only when it is set.
     */
    private var fullScreenView: View? = null

    /**
     * Stored on entering full screen and consumed by onBackPressed, which calls onCustomViewHidden
     * and clears it.
     */
    private var fullScreenCallback: WebChromeClient.CustomViewCallback? = null

    //推元view
    private lateinit var titlePushView: CITitlePushView

    //数据
    private lateinit var mCIPopShareHelper: CIPopShareHelper
    /**
     * Holds detail items, recommendations and replies in one list, with the footer view appended
     * after them.
     */
    private lateinit var mAdapter: CIInfoDetailAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Load-more footer: showNoMore ends paging, resetMore(false) re-arms it, showMessage reports a
     * failed page.
     */
    private lateinit var footView: YFootView
    private lateinit var replyViewModel: CITopicReplyViewModel
    private lateinit var managerViewModel: CIBaseManagerViewModel
    private lateinit var viewModel: CIInfoViewModel

    //顶部下拉刷新
    private lateinit var ptrRefresh: ClInfoPtrRefresh
    /**
     * Both ids go to loadInfo; for loadListData mInfoId is preferred and mInfoTid is used when it
     * is null or empty.
     */
    private var mInfoId: String? = null
    private var mInfoTid: String? = null
    /**
     * Start time handed to the main video player; 0 when the launching intent carries no video
     * time.
     */
    private var mVideoTime = 0

    //评论相关
    private var mPid: String? = null
    //帖子信息（用于评论）
    private var mTopicModel: TopicModel? = null
    /**
     * Saved from the first visible row on entering full screen and replayed with
     * scrollToPositionWithOffset on exit.
     */
    private var lastOffset = 0
    private var lastPosition = 0

    /**
     * Drives the toolbar share action and the share popup shown or hidden by the toolbarAnim
     * values.
     */
    private lateinit var mTopicShareHelper: CITopicShareHelper


    /**
     * Layout inflated by the base activity for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.clinfo_activity_info_detail
    }

    /**
     * readParams must run before initViews, because initViewModel ends by calling loadInfo with
     * the ids read here.
     */
    override fun init() {
        readParams()
        initToolbar()
        initViews()
    }

    private fun readParams() {
        // getStringExtra gives null for a missing extra, so either id may be null when loadInfo
        // runs.
        mInfoId = intent.getStringExtra(KEY_INFO_ID)
        mInfoTid = intent.getStringExtra(KEY_INFO_TID)
        mVideoTime = intent.getIntExtra(KEY_VIDEO_TIME, 0)
        intent.getStringExtra(KEY_INFO_OID)
        // Read for the comment flow; enterActivity only sets it in the overload that also takes
        // oid.
        mPid = intent.getStringExtra(KEY_INFO_PID)
    }

    /**
     * Once set, loadMorePost can page replies using this topic's tid.
     */
    private fun setTopicModel(topic: TopicModel) {
        this.mTopicModel = topic
    }

    /**
     * Adds four broadcast actions to the filter supplied by the base activity and returns true.
     */
    override fun registerReceiver(intentFilter: IntentFilter): Boolean {
        intentFilter.addAction("receiver_type_reply")
        intentFilter.addAction("receiver_login_success")
        intentFilter.addAction("action_topic_remove")
        intentFilter.addAction("action_update_topic")
        return true
    }

    /**
     * Appends the new reply with the current user info, then bumps the topic's posts count, which
     * is stored as a string: "5" becomes "6"; a non-numeric value leaves posts unchanged because
     * the parse exception is swallowed.
     */
    @Subscribe
    fun onAddEvent(event: AddReplyEvent) {
        mAdapter.addReply(event.model, getUserInfo(this))

        viewModel.topicData().value?.let {
            it.data?.topic?.apply {
                try {
                    posts = (posts?.toInt()?.plus(1)).toString()
                } catch (ignore: Throwable) {
                }
            }
        }
    }

    @Subscribe
    fun onEvent(event: ForumEvent) {
        // Only forum events of type ACTION_SEND_REPLY_NOTIFY_NEWS are passed to the view model.
        if (event.type == ForumEvent.ACTION_SEND_REPLY_NOTIFY_NEWS) {
            viewModel.handleForumEvent(event)
        }
    }

    /**
     * Limits the title to one line and inflates the topic menu; the listener returns true for
     * every item, so all clicks count as handled.
     */
    private fun initToolbar() {
        toolbar.setTitleMaxLine(1)
        toolbar.inflateMenu(R.menu.clinfo_topic_menu)
        toolbar.setOnMenuItemClickListener { menuItem ->

            when (menuItem.itemId) {
                R.id.ci_topic_share -> {
                    mTopicShareHelper.share()
                }
            }

            true
        }
    }

    /**
     * Entering requires a non-null view, otherwise nothing changes; leaving always restores the
     * title bar and scroll position, and only detaches and goes portrait when a full-screen view
     * is attached.
     */
    @Subscribe
    fun onFullScreen(event: WebViewFullScreenEvent) {

        if (event.isFullScreen) {


            event.run {

                //当前的view不为空就执行操作，否则直接退出
                view?.apply {

                    // getChildAt(0) is the first laid-out row, so a row scrolled 120px above the
                    // top saves lastOffset = -120 and its adapter position, which the exit branch
                    // passes back to scrollToPositionWithOffset.
                    val child = mRecyclerView.layoutManager?.getChildAt(0)
                    child?.let {
                        lastOffset = it.top
                        lastPosition = mRecyclerView.layoutManager?.getPosition(it) ?: 0
                    }

                    //添加自定义view到容器
                    titleBar.visibility = View.GONE
                    fullScreenView = view
                    fullScreenCallback = callback

                    val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    params.gravity = Gravity.CENTER

                    fullScreenView?.layoutParams = params
                    // In this overload the second argument is the child index; MATCH_PARENT is -1,
                    // which appends at the end, and the size comes from the params set just above.
                    fullScreenContainer.addView(fullScreenView, ViewGroup.LayoutParams.MATCH_PARENT)
                    fullScreenContainer.visibility = View.VISIBLE

                    // onBackPressed checks for this landscape request to turn back to portrait
                    // before leaving.
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } ?: return
            }

        } else {

            // The cast assumes the list still uses the LinearLayoutManager set in initViews.
            mRecyclerView.run {
                titleBar.visibility = View.VISIBLE
                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(lastPosition, lastOffset)

                //容器有内容的话就去除
                fullScreenView?.apply {
                    fullScreenContainer.removeView(fullScreenView)
                    fullScreenView = null
                    fullScreenContainer.visibility = View.GONE
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } ?: return
            }
        }
    }

    private fun initViews() {
        // Registered before any view setup so the @Subscribe handlers are live for the activity's
        // lifetime; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        val voiceRecorder = VoiceRecorder.getInstance()
        // The shared recorder is initialised with this activity before the send view is bound.
        voiceRecorder.init(this)

        mTopicShareHelper = CITopicShareHelper(this)

        fullScreenContainer = findViewById(R.id.full_screen_fl)

        //锁贴布局
        mLockLayout = findViewById(R.id.lock_layout)

        //轮播推元view
        titlePushView = findViewById(R.id.pushView)

        //主题视频播放view
        ptrRefresh = findViewById(R.id.main_ptr_frame)
        mMainVideoPlayer = findViewById(R.id.main_video_player)
        // Hidden until handleDetailResult receives a video; the listener forwards release,
        // single-play completion and tip display to VideoAgent.
        mMainVideoPlayer.visibility = View.GONE
        mMainVideoPlayer.setAgentListener(object : VideoListenerBase() {
            override fun release() {
                VideoAgent.pause5Detail(mMainVideoPlayer)
            }

            override fun playOnceComplete() {
                VideoAgent.playOnceComplete(this@InfoDetailActivity)
            }

            override fun playShowTips() {
                VideoAgent.playShowTips(this@InfoDetailActivity)
            }

        })
        // Pulling down is allowed only when the content cannot scroll further up; a pull reloads
        // the whole info, and the SUCCESS status in infoStatus ends the refresh animation.
        ptrRefresh.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean
                    = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)

            override fun onRefreshBegin(ptrFrameLayout: PtrFrameLayout) {
                viewModel.loadInfo(mInfoId, mInfoTid)
            }
        })
        // Keeps horizontal swipes inside the content from starting a pull refresh.
        ptrRefresh.disableWhenHorizontalMove(true)


        //回复列表
        mRecyclerView = findViewById(R.id.information_reply_listview)
        //底部加载更多view
        footView = YFootView(this, R.drawable.clui_selector_titlebar_item_bg).apply {
            // Paging goes through loadMorePost, which does nothing until a topic has been
            // received.
            setOnMoreListener(object : YFootView.OnMoreListener {
                override fun getMore() {
                    loadMorePost()
                }
            })
            setListView(mRecyclerView)
        }
        //加载失败时的默认view
        mNoDataTip = findViewById(R.id.no_data_tip)
        //底部发送view
        mCISendView = findViewById(R.id.sendView)
        // Whenever the dialog reports a dismissal, the activity finishes unless it already is, so
        // errors shown with it end the screen.
        tipsDialog.setOnDismissListener(object : TipsDialog.DismissListener {
            override fun handDismiss() {
                if (!isFinishing) {
                    finish()
                }
            }

        })
        //数据 相关 ，listview。adapter。等
        mLayoutManager = LinearLayoutManager(this)
        // Measured before the adapter is built because the adapter takes this height as a
        // constructor argument.
        val height = ViewUtils.getViewHeight(mCISendView)

        mAdapter = CIInfoDetailAdapter(this, height)

        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.addItemDecoration(InfoItemDecoration())
        mRecyclerView.adapter = mAdapter

        // The footer is attached once, after the adapter is set on the list.
        mAdapter.addFootView(footView)

        // Needs the list, layout manager, adapter and toolbar to exist, so it is built after all
        // three are wired.
        mCIPopShareHelper = CIPopShareHelper(mRecyclerView, mLayoutManager, mAdapter, toolbar)

        // Runs last because its observers and the loadInfo call use every view and the adapter set
        // up above.
        initViewModel()

    }


    /**
     * Uses the tid of the current topic; with no topic set yet the call is skipped.
     */
    private fun loadMorePost() {

        mTopicModel?.run {
            replyViewModel.loadReplyList(tid)
        }

    }

    /**
     * ViewModelProviders.of(this) scopes all three models to this activity, so they survive
     * configuration changes; loadInfo is called only after every observer below is attached.
     */
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CIInfoViewModel::class.java)
        managerViewModel = ViewModelProviders.of(this).get(CIBaseManagerViewModel::class.java)
        replyViewModel = ViewModelProviders.of(this).get(CITopicReplyViewModel::class.java)

        // FAILED installs a retry that reloads the info and shows an error dialog, LOADING shows
        // the loading tip, SUCCESS completes any pull refresh.
        viewModel.infoStatus().observe(this, Observer { fetchDataStatus ->
            fetchDataStatus?.apply {

                when (status) {

                    Resource.Status.FAILED -> {
                        mNoDataTip.setOnNoNetTouchListener(object : LoadingDataTipsView.OnNoNetTouchListener {
                            override fun onNoNetTouch() {
                                viewModel.loadInfo(mInfoId, mInfoTid)
                            }
                        })
                        tipsDialog.showError(message, true)
                    }

                    Resource.Status.LOADING -> mNoDataTip.showLoading()

                    Resource.Status.SUCCESS -> ptrRefresh.refreshComplete()

                }

            }
        })


        //帖子数据：设置底部发送view，请求评论列表
        viewModel.topicData().observe(this, Observer { dataWrapper ->

            safeLet(dataWrapper, dataWrapper?.data) { wrapper, data ->
                data.topic?.let { topic ->
                    setTopicModel(topic)
                    // The first reply page is requested only when the wrapper asks for it, using
                    // the topic's tid, type and posts count.
                    if (wrapper.needReply) {
                        requestReplyList(CIForumReplyModel(topic.tid,
                                false, "", topic.type, topic.posts))
                    }
                }

                // Binds the send box even when data has no topic; setFootView returns early in
                // that case, while a null wrapper or data shows the not-found error.
                setFootView(data)

            } ?: tipsDialog.showError("该帖子不存在", true)

        })

        //推元数据
        viewModel.pushData().observe(this, LambdaObserver<CICwzTaskModel> { model ->
            titlePushView.bind(model)
        })

        // Dispatches on the action type: 1001 toasts and finishes, 1002 opens src_url and
        // finishes, 1003 and 1004 render the detail and start topic and list loading, 1005 shows a
        // load failure.
        viewModel.infoAction().observe(this, LambdaObserver<ClInfoAction> { model ->

            when (model.type) {
                //不支持的资讯类型
                1001 -> {
                    TipsToast.show(mContext, "暂不支持此类型的资讯展示")
                    finish()
                }
                //外链资讯
                1002 -> {
                    jump(model.info.src_url)
                    finish()
                }

                // Renders the video header and title first, then starts the topic and list
                // requests, then installs the template, whose callback reveals the refresh layout
                // and hides the loading tip.
                1003 -> {
                    //渲染列表
                    model.info.run { handleDetailResult(video, imgs, title) }

                    viewModel.loadTopic(model.info.tid)
                    // With mInfoId null or "" and mInfoTid "88", the list request uses "88";
                    // otherwise mInfoId wins.
                    viewModel.loadListData(if (TextUtils.isEmpty(mInfoId)) mInfoTid else mInfoId)

                    //设置详情模版
                    model.templateResolver?.let {
                        mAdapter.setTemplate(it, {
                            ptrRefresh.visibility = View.VISIBLE
                            mNoDataTip.hideLoading()
                        })
                    }

                    model.list?.let {
                        mAdapter.setData(it)
                    }

                }

                // Shows only a title and relies on the adapter's empty action, instead of a
                // template, to reveal the list and hide the loading tip.
                1004 -> {
                    mAdapter.setEmptyAction {
                        mNoDataTip.hideLoading()
                        ptrRefresh.visibility = View.VISIBLE
                    }
                    handleToolbarTitle(model.info?.let { info -> info.title })

                    viewModel.loadTopic(model.info.tid)
                    viewModel.loadListData(if (TextUtils.isEmpty(mInfoId)) mInfoTid else mInfoId)

                    model.list?.let {
                        mAdapter.setData(it)
                    }
                }

                //加载失败
                1005 -> {
                    // Hides loading and still shows any list the action carries before the error
                    // dialog, whose dismissal finishes the screen.
                    mNoDataTip.hideLoading()
                    model.list?.let { mAdapter.setData(it) }
                    tipsDialog.showError("加载资讯失败", true)
                }
            }

        })


        //推荐列表
        viewModel.recommendList().observe(this, Observer { list ->
            viewModel.infoAction().value?.apply {
                // Recommendations are inserted at the index equal to the detail list's size, so
                // after 4 detail items they start at index 4; they are dropped when no info action
                // or list exists yet.
                this.list?.let {
                    mAdapter.insertRecommend(list, it.size)
                }
            }
        })

        // Mirrors the manager operation status into the tips dialog.
        managerViewModel.managerStatus().observe(this, Observer { dataStatus ->
            dataStatus?.apply {
                when (status) {
                    Resource.Status.LOADING -> tipsDialog.showLoading(message)
                    Resource.Status.FAILED -> tipsDialog.showError(message)
                    Resource.Status.SUCCESS -> tipsDialog.showSuccess(message)
                }
            }
        })

        //管理操作
        managerViewModel.managerActionResult().observe(this, Observer {
            // Loading and failure are always shown, but success is shown only when the action type
            // equals "1003".
            it?.run {
                when (this.event.resource.status) {
                    Resource.Status.LOADING -> {
                        tipsDialog.showLoading(this.message)
                    }
                    Resource.Status.FAILED -> {
                        tipsDialog.showError(this.message)
                    }
                    Resource.Status.SUCCESS -> {
                        if (this.type == "1003") {
                            tipsDialog.showSuccess(this.message)
                        }
                    }
                }
            }
        })

        //评论列表数据回调
        replyViewModel.replyList().observe(this, Observer {

            // The list is changed in place: an empty page gets a CIEmptyReplyItem placeholder and
            // ends paging.
            if (it != null) {

                if (it.isEmpty()) {
                    it.add(CIEmptyReplyItem())
                    footView.showNoMore()
                    mAdapter.addData(it)
                } else {

                    it.forEach { item ->
                        if (item is CIFixHeightItem) {
                            // Each fixed-height item gets the send view's height at the bottom and
                            // the toolbar height dimension at the top.
                            item.setBottomFixHeight(ViewUtils.getViewHeight(mCISendView))
                            item.setTopFixHeight(resources.getDimension(R.dimen.clinfo_tool_bar_height).toInt())
                        }
                    }

                    // Fewer than 10 items ends paging, so a page of 7 shows no more; 10 or more
                    // re-arms load more.
                    if (it.size < 10) {
                        footView.showNoMore()
                    } else {
                        footView.resetMore(false)
                    }

                    mAdapter.addData(it)
                }

            }
        })

        // Later pages are appended; an empty page only marks the footer as having no more.
        replyViewModel.moreReplyList().observe(this, Observer {
            it?.run {
                if (this.isEmpty()) {
                    footView.showNoMore()
                } else {
                    mAdapter.addData(this)
                    footView.resetMore(false)
                }
            }
        })

        // Only failures are handled here, by showing a reload message on the footer.
        replyViewModel.replyListStatus().observe(this, Observer {
            it?.run {
                if (this.status == Resource.Status.FAILED) {
                    footView.showMessage("点击重新加载", true)
                }
            }
        })

        //删除评论 数据
        managerViewModel.replyDeleteEvent().observe(this, Observer { event ->
            event?.apply {
                // On success the reply is removed using both its id and the position carried by
                // the event.
                if (this.resource.status == Resource.Status.LOADING) {
                    tipsDialog.showLoading("正在删除回复")
                } else if (this.resource.status == Resource.Status.FAILED) {
                    tipsDialog.showError("删除回复失败")
                } else if (this.resource.status == Resource.Status.SUCCESS) {
                    tipsDialog.showSuccess("删除成功")
                    mAdapter.removeReply(replyId, position)
                }
            }
        })

        //分享弹窗展示隐藏
        viewModel.toolbarAnim().observe(this, LambdaObserver<Int?> { anim ->
            when (anim) {
                // Value 2 hides the share popup, 1 shows it, and anything else including null is
                // ignored.
                2 -> {
                    mTopicShareHelper.hidePopup()
                }
                1 -> {
                    mTopicShareHelper.showPopup()
                }
                else -> {
                }
            }
        })

        //加载资讯详情数据
        viewModel.loadInfo(mInfoId, mInfoTid)

    }


    /**
     * 帖子回复，请求回复列表。
     */
    private fun requestReplyList(model: CIForumReplyModel) {
        // Delegates to the reply view model, whose replyList observer renders the result.
        replyViewModel.requestReplyList(model)
    }


    /**
     * 设置回复框。
     * 绑定帖子信息。
     * 跳转到发送回帖区域监听。
     */
    private fun setFootView(data: CIJsonToSingleTieModel.Data?) {

        // Nothing is bound when the topic is absent, so the send and lock views keep their
        // previous state.
        val topic = data?.topic ?: return

        mCISendView.bindTopic(topic)
        mCISendView.setViewModel(this)

        mCISendView.getMReplyLayout().setOnClickListener {

            // Targets the post header's index, but never below 1: a header at 3 gives 3, and an
            // index of 0 or less gives 1.
            val position = Math.max(1, mAdapter.indexOf(CIPostHeader::class.java))

            // When the last row is visible, it scrolls only if the first visible row is past 1;
            // otherwise it always scrolls; the toast is shown either way.
            if (mLayoutManager.findLastVisibleItemPosition() == mAdapter.itemCount - 1) {
                if (mLayoutManager.findFirstVisibleItemPosition() > 1) {
                    mRecyclerView.scrollToPosition(position)
                }
            } else {
                mRecyclerView.scrollToPosition(position)
            }
            TipsToast.show(this, "已成功达到沙发楼层")
        }

        //锁帖时隐藏发送框
        if ((topic.type and 32) > 0) {
            // The bit test is on value 32: a type of 33 gives 33 and 32 = 32, so the lock layout
            // replaces the send box; a type of 1 gives 0 and shows it.
            mLockLayout.visibility = View.VISIBLE
            mCISendView.visibility = View.GONE
        } else {
            mLockLayout.visibility = View.GONE
            mCISendView.visibility = View.VISIBLE
        }

    }

    /**
     * 处理资讯详情的视频与标题。
     */
    private fun handleDetailResult(videos: List<String>?, imgs: List<String>?, title: String) {

        // Inside the block the first video URL is played with the first image, when present, as
        // its thumbnail.
        check(videos) {
            var thumb: String? = null

            check(imgs) {
                thumb = it[0]
            }

            // The toolbar is hidden only when a video header is shown; the title is still applied
            // afterwards.
            toolbar.visibility = View.GONE
            mMainVideoPlayer.reset()
            mMainVideoPlayer.setUp(it[0], title, thumb, mVideoTime, false)
            mMainVideoPlayer.visibility = View.VISIBLE

        }

        // Runs whether or not a video was set up.
        handleToolbarTitle(title)

    }

    /**
     * A null title leaves the toolbar untouched; otherwise the title is set and a transparent
     * overlay added to the toolbar scrolls the list back to its first row when tapped.
     */
    private fun handleToolbarTitle(title: String?) {
        title?.run {
            toolbar.title = TextFormatUtil.strAvoidNull(title)

            /*
             * toolbar默认只能展示单行
             * 设置点击事件：
             * 点击toolbar上的文字，直接滚动到列表顶部
             * */
            toolbar.setTitleMaxLine(1)

            val view = View(mContext)
            val height = mContext.resources.getDimensionPixelSize(R.dimen.clinfo_navigation_bar_item_height)
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    height)
            // The overlay spans the toolbar width minus 50dp at each edge, at the navigation bar
            // item height.
            layoutParams.leftMargin = DipUtils.dip2px(50F)
            layoutParams.rightMargin = DipUtils.dip2px(50F)
            toolbar.addView(view, layoutParams)

            view.setOnClickListener {
                mRecyclerView.scrollToPosition(0)
            }

        }

    }

    override fun onClick(v: View?) {

    }

    /**
     * Releases the adapter, drops pending handler callbacks and unregisters from EventBus to match
     * the registration in initViews.
     */
    override fun onDestroy() {

        super.onDestroy()

        mAdapter.release()

        handler?.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Resumes the main player and records an enter event with mInfoId, paired with the exit event
     * in onPause.
     */
    override fun onResume() {
        super.onResume()

        mMainVideoPlayer.resume()

        InfoStat.track(this, "101_cln_infoenter", mInfoId)

    }

    /**
     * Pauses the main player and the adapter's own media before recording the exit event.
     */
    override fun onPause() {
        super.onPause()

        mMainVideoPlayer.pause()
        mAdapter.onPause()

        InfoStat.track(this, "101_cln_infoexit", mInfoId)

    }

    /**
     * Landscape hides both the toolbar and the send view; portrait shows the send view again but
     * leaves the toolbar's visibility as it was.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mMainVideoPlayer.onConfigChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.visibility = View.GONE
            mCISendView.visibility = View.GONE
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCISendView.visibility = View.VISIBLE
        }
    }

    /**
     * Lets the adapter restart whatever it paused in onPause.
     */
    override fun onStart() {
        super.onStart()
        mAdapter.onStart()
    }

    /**
     * The adapter is told before finishing, so every exit path, including type 1001 and 1002
     * actions and dialog dismissal, runs onFinish.
     */
    override fun finish() {
        mAdapter.onFinish()
        super.finish()
    }

    /**
     * Back first closes a web full-screen view, then returns a forced landscape to portrait, and
     * only then leaves the screen.
     */
    override fun onBackPressed() {

        fullScreenCallback?.run {
            onCustomViewHidden()
            fullScreenCallback = null
            return
        }

        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }

    }

    /**
     * Intent extra keys shared by readParams and the enterActivity overloads.
     */
    companion object {

        private const val KEY_INFO_OID = "oid"
        private const val KEY_INFO_PID = "pid"
        private const val KEY_INFO_ID = "info_id"
        private const val KEY_INFO_TID = "info_tid"
        private const val KEY_VIDEO_TIME = "video_time"

        @JvmStatic
        fun enterActivity(context: Context?, info_id: String?, info_tid: String?) {

            // This overload alone accepts a null context and then starts nothing; it passes no
            // video time, so playback starts at 0.
            context ?: return

            val intent = Intent(context, InfoDetailActivity::class.java)
            intent.putExtra(KEY_INFO_ID, info_id)
            intent.putExtra(KEY_INFO_TID, info_tid)
            context.startActivity(intent)
        }

        @JvmStatic
        fun enterActivity(context: Context, info_id: String?, info_tid: String?, time: Int) {
            val intent = Intent(context, InfoDetailActivity::class.java)
            intent.putExtra(KEY_INFO_ID, info_id)
            intent.putExtra(KEY_INFO_TID, info_tid)
            intent.putExtra(KEY_VIDEO_TIME, time)
            context.startActivity(intent)
        }

        @JvmStatic
        fun enterActivity(context: Context, info_id: String?, info_tid: String?, oid: String, pid: String) {
            val intent = Intent(context, InfoDetailActivity::class.java)
            intent.putExtra(KEY_INFO_ID, info_id)
            intent.putExtra(KEY_INFO_TID, info_tid)
            intent.putExtra(KEY_INFO_PID, pid)
            intent.putExtra(KEY_INFO_OID, oid)
            context.startActivity(intent)
        }

    }


}
