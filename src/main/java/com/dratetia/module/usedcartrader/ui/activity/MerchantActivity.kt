/*
 * Shows a merchant's store page: a header with the merchant's info, then a paged list of that
 * merchant's cars, plus a contact button that fetches a phone number and opens a tel: view. init
 * reads the id from the intent, builds the views, then loads the first page. Each later page is
 * asked for by the footer's load-more callback, using the cursor pos from the previous response.
 * refreshTime is fixed at each refresh and sent with every page of that refresh. The adapter is
 * created lazily from phoneClick, so initData must assign phoneClick before initViews first reads
 * the adapter.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.Items
import cn.branonex.drivingtest.widget.newvideo.YFootView
import com.dratetia.libraries.clui.multitype.list.item.FootItem as FooterModel
import com.dratetia.libraries.clui.multitype.list.provider.FooterProvider
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.adpter.MerchantAdapter
import com.dratetia.module.usedcartrader.api.ApiCheZhuCn
import com.dratetia.module.usedcartrader.api.ApiMerchant
import com.dratetia.module.usedcartrader.model.ApiResponse
import com.dratetia.module.usedcartrader.model.MerchantData
import com.dratetia.module.usedcartrader.model.MerchantDivider
import com.dratetia.module.usedcartrader.ui.base.BaseActivity
import com.dratetia.module.usedcartrader.utils.TrackUtils
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.LazyThreadSafetyMode

/**
 * 商家店铺 Activity
 */
class MerchantActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var contactTextView: TextView
    private lateinit var loadingView: LoadingDataTipsView

    private lateinit var footView: YFootView

    /**
     * Milliseconds taken at refresh time; it is sent to the server in seconds for every page of
     * the same refresh.
     */
    private var refreshTime: Long = 0
    /**
     * Paging cursor, where -1 means no cursor yet and is sent as null.
     */
    private var pos = -1
    private lateinit var id: String
    /**
     * Assigned in initData and captured by the lazy adapter, so it must be set before the adapter
     * is first accessed.
     */
    private lateinit var phoneClick: () -> Unit

    private val api by lazy(LazyThreadSafetyMode.NONE) {
        CLData.create(ApiCheZhuCn::class.java)
    }

    private val apiMerchant by lazy(LazyThreadSafetyMode.NONE) {
        CLData.create(ApiMerchant::class.java)
    }

    /**
     * First accessed in initViews, where the footer provider is registered and the adapter is
     * attached to the list.
     */
    private val adapter: MerchantAdapter by lazy(LazyThreadSafetyMode.NONE) {
        MerchantAdapter(phoneClick)
    }

    override fun getLayoutId(): Int {
        return R.layout.cluct_activity_merchant
    }

    override fun init() {
        initData()
        // initData finishes the activity when no id was passed
        if (isFinishing) {
            return
        }
        initViews()

        loadData(true)
    }

    /**
     * 加载数据
     */
    private fun loadData(isRefresh: Boolean) {
        // A refresh resets the cursor and the timestamp, so the request starts from the first page
        // again.
        if (isRefresh) {
            loadingView.showLoading()
            pos = -1
            refreshTime = System.currentTimeMillis()
        }

        // The page size 20 pairs with the size < 20 checks in handleSuccess. Dividing by 1000
        // turns, for example, 5000 ms into 5 s.
        api.getMerchantCars(id, if (pos == -1) null else pos, 20, refreshTime / 1000)
                .enqueue(object : Callback<ApiResponse<MerchantData>> {
                    override fun onResponse(call: Call<ApiResponse<MerchantData>>, response: Response<ApiResponse<MerchantData>>) {
                        // The response can arrive after the activity is gone, so the views are not
                        // touched then.
                        if (isActivityDead()) {
                            return
                        }

                        val resultData = response.body()
                        if (resultData != null) {
                            val data = resultData.data
                            // Success needs both code 0 and a non-null data. Otherwise the server
                            // message is used, or the generic network error if that message is
                            // null.
                            if (resultData.code == 0 && data != null) {
                                handleSuccess(isRefresh, data)
                                return
                            }

                            var msg = resultData.msg
                            if (msg == null) {
                                msg = getString(R.string.cluct_network_error)
                            }
                            handleFailed(isRefresh, msg)
                        } else {
                            handleFailed(isRefresh, getString(R.string.cluct_network_error))
                        }
                    }

                    override fun onFailure(call: Call<ApiResponse<MerchantData>>, t: Throwable) {
                        if (!isActivityDead()) {
                            // On a refresh, the loading view gets showNetError here and then
                            // showError through handleFailed.
                            if (isRefresh) {
                                loadingView.showNetError()
                            }
                            handleFailed(isRefresh, getString(R.string.cluct_network_error))
                        }
                    }
                })
    }

    /**
     * Refresh failures go to the loading view. Load-more failures go to the footer with its retry
     * text.
     */
    private fun handleFailed(isRefresh: Boolean, errorMessage: String) {
        if (isRefresh) {
            loadingView.showError(errorMessage)
        } else {
            footView.showMessage("点击重新加载", true)
        }
    }

    private fun handleSuccess(isRefresh: Boolean, data: MerchantData) {
        val list = Items()
        // the next page starts where the server says this one ended
        data.carList?.pos?.let { pos = it }
        if (isRefresh) {
            loadingView.hideLoading()

            // The merchant header, its divider and the contact click handler are only set up on a
            // refresh.
            if (data.merchantInfo != null) {
                list.add(data.merchantInfo)
                list.add(MerchantDivider())

                setupContact()
            }

            if (data.carList != null) {
                if (data.carList.list != null) {
                    list.addAll(data.carList.list)
                    // Fewer than 20 cars means the last page. A full first page leaves the footer
                    // as it is, with no showLoadMore call.
                    if (data.carList.list.size < 20) {
                        footView.showNoMore()
                    }
                } else {
                    footView.showNoMore()
                }
            } else {
                footView.showNoMore()
            }

            // An empty result leaves the adapter's current items in place, instead of clearing
            // them.
            if (list.isNotEmpty()) {
                adapter.setItems(list)
            }
        } else {
            // Load-more pages add only cars, and they choose between the no-more and load-more
            // footer states with the same 20-item rule.
            if (data.carList != null) {
                if (data.carList.list != null) {
                    list.addAll(data.carList.list)
                    if (data.carList.list.size < 20) {
                        footView.showNoMore()
                    } else {
                        footView.showLoadMore()
                    }
                } else {
                    footView.showNoMore()
                }
            } else {
                footView.showNoMore()
            }
            if (list.isNotEmpty()) {
                adapter.addMoreItems(list)
            }
        }
    }

    private fun setupContact() {
        // Each tap asks for the phone number again and logs a tracking event.
        contactTextView.setOnClickListener {
            phoneClick()

            TrackUtils.onEvent(this@MerchantActivity, "732_carC2C_storedetail", "联系商家")
        }
    }

    private fun phoneClick() {
        // A non-empty number opens a tel: URI with ACTION_VIEW. Otherwise the server message is
        // shown as a toast if there is one. A failed request shows a fixed toast.
        apiMerchant.getPhoneNumber(id)
                .enqueue(object : Callback<ApiResponse<String>> {
                    override fun onResponse(call: Call<ApiResponse<String>>, response: Response<ApiResponse<String>>) {
                        val data = response.body()?.data
                        if (data != null && data.isNotEmpty()) {
                            val uri = Uri.parse("tel:$data")
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        } else {
                            val msg = response.body()?.msg
                            if (!msg.isNullOrEmpty()) {
                                toast(msg)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ApiResponse<String>>, t: Throwable) {
                        toast("网络异常")
                    }
                })
    }

    private fun initViews() {
        recyclerView = findViewById(R.id.recycler_view)
        contactTextView = findViewById(R.id.contact_merchant)
        loadingView = findViewById(R.id.loading_view)

        // The footer is tied to the RecyclerView, and its load-more callback loads the next page
        // without a refresh.
        footView = YFootView(this, R.drawable.cluct_selector_list_item_white_gray, recyclerView)
        footView.setOnMoreListener(object : YFootView.OnMoreListener {
            override fun getMore() {
                loadData(false)
            }
        })

        // The footer is served through its own provider, registered on the adapter for the footer
        // item type.
        val footerHelper = FooterProvider()
        footerHelper.addFooter(footView)
        adapter.register(FooterModel::class.java, footerHelper)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        toolbar.setTitle("商家店铺")
    }

    private fun initData() {
        // A missing or blank id closes the activity, and init then stops by checking isFinishing.
        if (intent.getStringExtra(EXTRA_ID).isNullOrBlank()) {
            finish()
            return
        }
        id = intent.getStringExtra(EXTRA_ID)

        // The lambda handed to the adapter calls the phoneClick method, so list items and the
        // contact button use the same lookup.
        phoneClick = {
            phoneClick()
        }
    }

    companion object {

        private const val EXTRA_ID = "id"

        /**
         * Passes the id as the intent extra and logs a tracking event with that same id.
         */
        fun enterActivity(context: Context, id: String) {
            val starter = Intent(context, MerchantActivity::class.java)
            starter.putExtra(EXTRA_ID, id)
            context.startActivity(starter)

            TrackUtils.onEvent(context, "732_carC2C_store", id)
        }
    }

}
