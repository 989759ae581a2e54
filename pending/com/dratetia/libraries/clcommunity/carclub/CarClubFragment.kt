/*
 * Shows a list of car club posts in a RecyclerView with pull-to-refresh. A tab header holds the
 * filters and a footer shows whether more can load. Filter changes come from the header callbacks
 * or from CarTypeEvent and CityEvent on the default EventBus. Each one writes into the view
 * model's params map and then calls resetPage to reload. Four LiveData streams from
 * CarClubViewModel drive the screen: dataLiveData replaces the list, loadNextData appends to it,
 * and nextState and stateLiveData update the loading view and footer. Tapping a post launches a
 * mini program through DratetiaShareClient, with the post's fid in the path.
 */
package com.dratetia.libraries.clcommunity.carclub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.clshare.api.DratetiaShareCallback
import com.dratetia.clshare.api.DratetiaShareClient
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.CarTypeEvent
import com.dratetia.libraries.clcommunity.event.CityEvent
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.OffNullObserver
import com.dratetia.libraries.clcommunity.model.carclub.CarClubPost
import com.dratetia.libraries.clcommunity.ui.adapter.CarClubAdapter
import com.dratetia.libraries.clcommunity.ui.main.util.CarClubDivItemDecoration
import com.dratetia.libraries.clcommunity.widget.CarClubTopTabView
import com.dratetia.libraries.clcommunity.widget.DratetiaPtrRefresh
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.support.clchelunhelper.event.ScrollTopEvent
import com.dratetia.support.clutils.utils.CommUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CarClubFragment : Fragment() {

    companion object {
        const val USER_NAME = "YOUR_MINI_PROGRAM_USER_NAME"

        /**
         * Attaches an empty arguments Bundle, so no values are passed in at creation.
         */
        fun newInstance(): CarClubFragment {
            val args = Bundle()
            val fragment = CarClubFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created lazily on first use and scoped to this fragment through ViewModelProviders.of(this).
     */
    private val mViewModel by lazy { ViewModelProviders.of(this)[CarClubViewModel::class.java] }
    /**
     * These lateinit views are assigned in initViews during onCreateView. Reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: CarClubAdapter
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mRefreshView: DratetiaPtrRefresh
    private lateinit var mLoadingView: LoadingDataTipsView
    private lateinit var mYFootView: YFootView
    private lateinit var mCarClubTopTabView: CarClubTopTabView

    private fun openMiniProgram(post: CarClubPost) {
        // Returns early when the activity is gone, so the activity!! calls below never see a
        // destroyed activity.
        if (CommUtils.isActivityDestroyed(activity)) {
            return
        }
        val wxapi = WXAPIFactory.createWXAPI(activity!!, "YOUR_WECHAT_APP_ID")
        // When the WXAPI reports the app is not installed, a message is shown and nothing is
        // launched.
        if (!wxapi.isWXAppInstalled) {
            TipsHelper.showMessage(activity!!, "未安装微信")
            return
        }
        val client = DratetiaShareClient.getInstance()
        // The post's fid is appended to the path's query string, so a post with fid 42 gives a
        // path ending in fid=42.
        client.launchMiniProgram(activity!!, USER_NAME, "/pages/cheyouhui/index?link=/pages/cheyouhuiDetail/index&fid=${post.fid}", 0, object : DratetiaShareCallback {
            override fun onCancel() {
            }

            override fun onError(errCode: Int, msg: String?) {
                // Uses a fixed fallback message when the callback passes a null msg.
                TipsHelper.showMessage(activity!!, msg ?: "进入错误")
            }

            override fun onComplete(data: Bundle?) {
            }
        })
    }

    private fun initViews(view: View) {
        mRefreshView = view.findViewById(R.id.clRefresh)
        mLoadingView = view.findViewById(R.id.loadingView)
        mRecycleView = view.findViewById(R.id.rc_car_club)
        mRecycleView.addItemDecoration(CarClubDivItemDecoration(context))
        mRecycleView.layoutManager = LinearLayoutManager(context)
        mYFootView = YFootView(activity, R.drawable.clcom_selector_list_item_white_gray, mRecycleView)
        // Tapping the footer's "more" action calls the view model's refresh.
        mYFootView.setOnMoreListener {
            mViewModel.refresh()
        }
        mCarClubTopTabView = CarClubTopTabView(context)
        mCarClubTopTabView.mResetListener = {
            mViewModel.resetFilters()
        }
        // Sets is_join to "1" when the toggle is on and "0" when it is off, then reloads from the
        // first page with the new params.
        mCarClubTopTabView.mSelectMineJoin = {
            if (it) {
                mViewModel.params["is_join"] = "1"
            } else {
                mViewModel.params["is_join"] = "0"
            }
            mViewModel.resetPage()
        }
        mAdapter = CarClubAdapter { openMiniProgram(it) }
        // The header and footer go through the adapter, so they scroll with the posts instead of
        // staying fixed.
        mAdapter.addFooter(mYFootView)
        mAdapter.addHeader(mCarClubTopTabView)
        mRecycleView.adapter = mAdapter
        mRefreshView.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Allows a pull only when the content is scrolled to its top, so a pull gesture
                // does not fight normal scrolling.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onRefresh()
            }
        })
    }

    private fun observeViewModel() {
        // Every observer is bound to viewLifecycleOwner, so it detaches when the view is
        // destroyed. Because observeViewModel runs again on each onCreateView, observers do not
        // pile up.
        mViewModel.nextState.observe(viewLifecycleOwner, OffNullObserver<LoadState> {
            // Called before the when, so the pull header collapses whatever state arrives.
            mRefreshView.refreshComplete()
            when (it) {
                LoadState.Empty -> {
                    mLoadingView.showNoData("暂无数据", R.drawable.m_ct_alert_empty_cc)
                }
                LoadState.Complete -> mLoadingView.showNetError {
                    mViewModel.resetPage()
                }
                is LoadState.ErrorMessage -> mLoadingView.showError(it.message ?: "加载失败")
            }
        })

        mViewModel.stateLiveData.observe(viewLifecycleOwner, OffNullObserver<LoadState> {
            when (it) {
                LoadState.Empty -> {
                    hideFootView()
                }
                LoadState.Complete -> {
                    showLoadError()
                }
                is LoadState.ErrorMessage -> {
                    showLoadError()
                }
            }
        })

        // Replaces the whole list. The loading view is hidden only for a non-empty list, and an
        // empty list puts the footer into its no-more state.
        mViewModel.dataLiveData.observe(viewLifecycleOwner, OffNullObserver {
            if (it.isNotEmpty()) {
                mLoadingView.hide()
                // Fewer than 10 items means there is no further page
                if (it.size < 10) {
                    hideFootView()
                } else {
                    mYFootView.showLoadMore(false)
                }
            } else {
                hideFootView()
            }
            mAdapter.setItems(it)
        })

        // Appends a further page with addItems. The same size check decides whether the footer
        // still offers to load more.
        mViewModel.loadNextData.observe(viewLifecycleOwner, OffNullObserver {
            if (it.size < 10) {
                hideFootView()
            } else {
                mYFootView.showLoadMore(false)
            }
            mAdapter.addItems(it)
        })

        // Called last, after initViews and after all observers are attached, so the first load's
        // results are delivered to them.
        mViewModel.resetPage()
    }

    private fun showLoadError() {
        mYFootView.showTip("网络不给力，点击重新加载", true)
    }

    private fun hideFootView() {
        // Does not remove the footer; it switches it to its no-more state.
        mYFootView.showNoMore()
    }

    private fun onRefresh() {
        mViewModel.resetPage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_car_club, container, false)
        // EventBus throws if a subscriber registers twice. That would happen if the view is
        // recreated while this fragment instance still exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initViews(view)
        observeViewModel()
        return view
    }

    override fun onDestroy() {
        // Unregistering in onDestroy ties the subscription to the fragment instance rather than to
        // its view.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: ScrollTopEvent) {
        // Position 0 is the tab header, because the header is added to the adapter before the
        // posts.
        mRecycleView.smoothScrollToPosition(0)
    }

    @Subscribe
    fun onSelectCarType(carTypeEvent: CarTypeEvent) {
        mCarClubTopTabView.setCarType(carTypeEvent)
        // Updates the header's shown car type, stores carId as car_id in the params, and reloads
        // from the first page.
        mViewModel.params["car_id"] = carTypeEvent.carId
        mViewModel.resetPage()
    }

    @Subscribe
    fun onSelectCity(cityEvent: CityEvent) {
        mCarClubTopTabView.setCity(cityEvent)
        // Same pattern as the car type filter, storing cityId as city_id.
        mViewModel.params["city_id"] = cityEvent.cityId
        mViewModel.resetPage()
    }

}
