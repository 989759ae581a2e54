/*
 * Shows the subsidy breakdown for one car style and reloads it when the user picks another car or
 * city. onCreate reads the style id and series name from the arguments and closes the host
 * activity when the id is missing. onCreateView builds the layout once and caches it in mView. It
 * also wires the listeners and the toolbar city entry, and posts the first request to the
 * SubsidyViewModel when there is an id. SubsidyObserver handles each result on the ViewModel's
 * live data: it hides the loading view and fills the fields or the tip line. CarSelectEvent and
 * CityChangeEvent arrive through EventBus between onCreate and onDestroy; they update the labels
 * and post the current style id again.
 */
package cn.branonex.baojia.ui.subsidy

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.Analytics
import cn.branonex.baojia.event.CarSelectEvent
import cn.branonex.baojia.event.CityChangeEvent
import cn.branonex.baojia.ui.ContainerActivity
import cn.branonex.baojia.api.ApiError
import cn.branonex.baojia.api.ApiResult
import cn.branonex.baojia.model.ApiResponse2
import cn.branonex.baojia.model.subsidy.SubsidyData
import androidx.lifecycle.Observer
import cn.branonex.baojia.ui.subsidy.vm.SubsidyViewModel
import cn.branonex.baojia.utils.appinfo.AppInfoHelper
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.Courier
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentSubsidyDetail : Fragment(), ContainerActivity.Pageable {
    /**
     * Id of the chosen car style. While it is null no request is posted, and a CarSelectEvent
     * without an id sets it back to null.
     */
    private var carTypeId : String? = null
    private var carSeriesName = ""
    /**
     * Nullable because it is the label inside the toolbar entry made in onCreateView; a
     * CityChangeEvent that comes before that skips the label.
     */
    private var mCityNameTv : TextView? = null
    /**
     * Root view kept across onCreateView calls, so binding, listeners and the toolbar entry are
     * set up only the first time.
     */
    private var mView : View? = null
    private lateinit var mCarStyleNameTv : TextView
    private lateinit var mChangeCarTv : TextView
    private lateinit var mLastPriceTv : TextView
    private lateinit var mNowMsrpTv : TextView
    private lateinit var mCountrySubsidyTv : TextView
    private lateinit var mCountrySubsidyTvTip : TextView
    private lateinit var mCitySubsidyTv : TextView
    private lateinit var mCitySubsidyTvTip : TextView
    private lateinit var mTagContainerLL : LinearLayout
    private lateinit var mTagLL : LinearLayout
    private lateinit var mSubsidyViewModel : SubsidyViewModel
    private lateinit var buttonView : TextView
    private lateinit var tvTip : TextView
    private val tagColors = listOf<Int>(R.color.common_blue,R.color.car_price_text_yellow)
    private fun createTag(index:Int, content:String):TextView {
        // Colors cycle by index: with two entries, tag 3 gets 3 % 2 = 1, the second color.
        val realColor = tagColors[index%tagColors.size]
        val curColor = ResourcesCompat.getColor(resources, realColor, activity?.theme)
        val tv = TextView(context)
        tv.text = content
        val llLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins and padding are raw pixel values, while the text size is in sp.
        llLp.leftMargin = 5
        llLp.rightMargin = 5
        tv.layoutParams = llLp
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
        tv.setPadding(10,4,10,4)
        // The background uses the text color at alpha 50 of 255, giving a faint tint behind fully
        // colored text.
        GradientDrawable().apply {
            setColor(curColor)
            alpha = 50
            cornerRadius = 10f
            tv.background = this
        }
        tv.setTextColor(curColor)
        return tv
    }
    @SuppressLint("InflateParams")
    private fun createToolbarEnterView(cityName:String):View {
        // Inflated without a parent because onCreateView attaches it through addView2Toolbar.
        val enterView = layoutInflater.inflate(R.layout.bj_widget_toolbar_enter_layout, null)
        enterView.findViewById<TextView>(R.id.tv_text).text = cityName
        return enterView
    }
    @SuppressLint("SetTextI18n")
    private fun bindEvents() {
        mChangeCarTv.setOnClickListener {
            Analytics.trackEvent(activity, "732_btcxjgV1.1.0", "补贴查询车系修改");
            CarBrandAndSeriesSelectActivity.start(it.context)
        }
        // The observer is attached before the first request is posted, and it follows the
        // fragment's lifecycle rather than the view's.
        mSubsidyViewModel.liveDataOfSubsidyDetail.observe(this, SubsidyObserver(this))
        carTypeId?.let { carTypeId->
            showLoadingView()
            mSubsidyViewModel.postCarStyleId(carTypeId)
        }
        val clickListener = View.OnClickListener {
            // One listener serves both tip views. A view identical to the country tip gets the
            // first page, and any other view gets the second.
            val targetUrl = if (it == mCountrySubsidyTvTip) {
                "https://shortlink.example/url/peXFFifM"
            } else {
                "https://shortlink.example/url/PJHFFif6"
            }
            Courier.getInstance().getClient(AppCourierClient::class.java).openUrl(it.context,targetUrl,"")
        }
        mCountrySubsidyTvTip.setOnClickListener(clickListener)
        mCitySubsidyTvTip.setOnClickListener(clickListener)
    }
    private fun bindViews(view:View) {
        mCarStyleNameTv = view.findViewById(R.id.tvCarStyleName)
        mChangeCarTv = view.findViewById(R.id.tvChangeCar)
        mLastPriceTv = view.findViewById(R.id.tvLastPrice)
        mNowMsrpTv = view.findViewById(R.id.tvNowMsrp)
        mCountrySubsidyTv = view.findViewById(R.id.tvCountrySubsidy)
        mCountrySubsidyTvTip = view.findViewById(R.id.tvCountrySubsidyTip)
        mCitySubsidyTv = view.findViewById(R.id.tvCitySubsidy)
        mCitySubsidyTvTip= view.findViewById(R.id.tvCitySubsidyTip)
        mTagContainerLL = view.findViewById(R.id.llTagContainer)
        mTagLL = view.findViewById(R.id.llTag)
        buttonView = view.findViewById(R.id.button)
        tvTip = view.findViewById(R.id.tv_tip)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this)
        arguments?.let { bundle->
            carSeriesName = bundle.getString(CAR_SERIES_NAME,"")
            carTypeId = bundle.getString(CAR_TYPE_ID)
        }
        // Without a style id there is nothing to load, so the host activity is closed.
        carTypeId ?: run {
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so repeated onCreateView calls get the same ViewModel instance.
        mSubsidyViewModel = ViewModelProviders.of(this).get(SubsidyViewModel::class.java)
        if (mView == null) {
            mView = inflater.inflate(R.layout.bj_fragment_subsidy_detail,container,false)
            mView?.let { rootView->
                bindViews(rootView)
                bindEvents()
                setTitle("补贴大全")
                val cityName = AppInfoHelper.getCityName(inflater.context)
                val enterView = createToolbarEnterView(cityName)
                mCityNameTv = enterView.findViewById(R.id.tv_text)
                enterView.setOnClickListener(SubsidyDetailClickListener)
                getToolbar()?.addView2Toolbar(enterView, Gravity.END)
            }
        }
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    @SuppressLint("SetTextI18n")
    fun onEvent(event: CarSelectEvent) {
        carSeriesName = event.seriesName
        // Series and style names are joined with no separator: series "X" and style "2.0T" give
        // "X2.0T".
        mCarStyleNameTv.text = "${carSeriesName}${event.styleName}"
        carTypeId = event.carTypeId
        // If the event has no id, the old figures stay on screen and no request is posted.
        carTypeId?.let { carTypeId ->
            showLoadingView()
            mSubsidyViewModel.postCarStyleId(carTypeId)
        }
    }

    @Subscribe
    fun onEvent(event: CityChangeEvent) {
        mCityNameTv?.text = event.cityName
        // Only the style id is posted again; the city itself is not passed here.
        carTypeId?.let { carTypeId ->
            showLoadingView()
            mSubsidyViewModel.postCarStyleId(carTypeId)
        }
    }

    /** Shows the subsidies of the car style asked for; a failed or empty answer says so in the tip line. */
    private class SubsidyObserver(private val fragment: FragmentSubsidyDetail) :
        Observer<ApiResult<ApiResponse2<SubsidyData>, ApiError>> {
        override fun onChanged(result: ApiResult<ApiResponse2<SubsidyData>, ApiError>?) {
            // Hidden first, so every result clears the loading view, whether it failed or not.
            fragment.hideLoadingView()
            // Only a response with code 1 counts. Code 0 with a msg shows that msg in the tip, and
            // a missing response or msg shows the fixed retry text. On failure the other views
            // keep their previous values.
            val data = result?.data?.takeIf { it.code == 1 }?.data
            if (data == null) {
                fragment.tvTip.text = result?.data?.msg ?: "网络失败，请重试"
                return
            }
            with(fragment) {
                // A null style name leaves the current label unchanged.
                data.car_style_name?.let { mCarStyleNameTv.text = "${carSeriesName}${it}" }
                mLastPriceTv.text = data.last_price
                mNowMsrpTv.text = data.now_msrp
                mCountrySubsidyTv.text = data.country_subsidy
                mCountrySubsidyTvTip.text = data.country_subsidy_tip
                mCitySubsidyTv.text = data.city_subsidy
                mCitySubsidyTvTip.text = data.city_subsidy_tip
                // Old tags are removed before the new ones are added, so repeated results don't
                // pile up.
                mTagLL.removeAllViews()
                data.tags?.forEachIndexed { index, tag -> mTagLL.addView(createTag(index, tag)) }
                // The tag row is hidden when tags are null or empty.
                mTagContainerLL.visibility = if (data.tags.isNullOrEmpty()) View.GONE else View.VISIBLE
                buttonView.text = data.button_text
                tvTip.text = data.tip
            }
        }
    }

    /** The city entry of the toolbar: the subsidy city list, which tells the page the city picked. */
    private object SubsidyDetailClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Uses the clicked view's context, so this singleton holds no reference to the
            // fragment.
            CityListActivity.startForSelectCity(v.context)
        }
    }

    companion object {
        /**
         * Argument keys read in onCreate. Callers must supply CAR_TYPE_ID, or the page closes.
         */
        const val CAR_SERIES_NAME = "car_series_name"
        const val CAR_TYPE_ID = "car_type_id"
    }
}
