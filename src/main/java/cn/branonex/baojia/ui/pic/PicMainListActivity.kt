/*
 * Shows a car series' picture gallery: a tab strip bound to a pager that can be locked against
 * swiping, whose pages come from category data loaded through a view model, plus a toolbar with a
 * car-model picker and a colour menu. onCreate reads the series id from the intent, sets up the
 * pager and tabs, starts the load and observes it, and then builds the toolbar. Choices made in
 * the two pop-ups are kept in carId and colorId and announced with an EventBus CarSelectEvent.
 * Public getters expose these choices and the last loaded common info. setVideoExtraGone hides the
 * toolbar and tabs, and back first turns landscape into portrait.
 */
package cn.branonex.baojia.ui.pic

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.event.CarSelectEvent
import cn.branonex.baojia.model.PicCommonModel
import cn.branonex.baojia.model.PicCategoryModel
import cn.branonex.baojia.model.PicMainData
import cn.branonex.baojia.ui.pic.widget.ViewPagerNoScroll
import cn.branonex.baojia.viewModel.CarPicViewModel
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarColorList
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarTypeList

import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.dratetia.support.clutils.utils.DipUtils
import com.google.android.material.tabs.TabLayout

import org.greenrobot.eventbus.EventBus

class PicMainListActivity : BaseActionBarActivity() {

    private lateinit var vpView: ViewPagerNoScroll
    private lateinit var tabView: TabLayout
    /**
     * Null until the first picData emission, then replaced on every emission; null again whenever
     * the data or its common list is null.
     */
    private var commonInfo: List<PicCommonModel>? = null
    private lateinit var vrVpAdapter: PicVpAdapter
    private lateinit var viewModel: CarPicViewModel

    companion object {
        private const val SERIES_ID = "series_id"

        @JvmStatic
        fun enterActivity(context: Context, seriesId: String) {
            val intent = Intent(context, PicMainListActivity::class.java)
            intent.putExtra(SERIES_ID, seriesId)
            context.startActivity(intent)
        }
    }

    private var colorPopWindow: PopupWindowCarColorList? = null
    private var typePopWindow: PopupWindowCarTypeList? = null
    /**
     * All three start empty. seriesId is set in onCreate, and carId and colorId change only
     * through the pop-up selection callbacks.
     */
    private var seriesId = ""
    private var carId = ""
    private var colorId = ""
    private lateinit var textView: CheckedTextView
    private lateinit var item: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_pic_main)
        // The extra is expected to be present, as enterActivity puts it.
        seriesId = intent.getStringExtra(SERIES_ID)
        // Runs after seriesId is read, because initData requests data for it, and before
        // initNavigationBar, which also passes seriesId to the pop-ups.
        initFragment()

        initNavigationBar()

    }


    private fun initFragment() {
        initView()
        initData()
    }

    private fun initView() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes such as rotation.
        viewModel = ViewModelProviders.of(this).get(CarPicViewModel::class.java)
        tabView = findViewById(R.id.clwelfare_main_tabsview)
        vpView = findViewById(R.id.main_recyclerview)
        vrVpAdapter = PicVpAdapter(supportFragmentManager)
        vpView.adapter = vrVpAdapter

        // Creates one tab per adapter page; their custom text views are attached later in
        // operateView.
        tabView.setupWithViewPager(vpView)

        // Styles tabs that have a custom view: the selected tab gets 20sp fake-bold text and the
        // unselected tab gets 15sp normal text. Each selection is also tracked with the tab's
        // text.
        tabView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (null != tab && null != tab.customView) {
                    val textView = tab.customView as TextView
                    textView.textSize = 15f
                    val paint = textView.paint
                    paint.isFakeBoldText = false

                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (null != tab && null != tab.customView) {
                    val textView = tab.customView as TextView
                    textView.textSize = 20f
                    val paint = textView.paint
                    paint.isFakeBoldText = true
                    EventTracker.track(this@PicMainListActivity, "604_photo", textView.text.toString())

                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        });

    }

    private fun initData() {
        viewModel.requestPicData(seriesId)
        // Every emission, including the latest value redelivered when the observer becomes active,
        // refreshes commonInfo and rebuilds the tab views.
        viewModel.picData.observe(this, object : Observer<PicMainData?> {
            override fun onChanged(data: PicMainData?) {
                commonInfo = data?.common;
                operateView(data?.multi_media_category)

            }

        })
    }

    private fun operateView(multiMediaCategory: MutableList<PicCategoryModel>?) {
        // The adapter is given the new categories first, so the tabs reflect them before custom
        // views are assigned.
        vrVpAdapter.setData(multiMediaCategory, seriesId)
        if (null != multiMediaCategory && multiMediaCategory.isNotEmpty()) {
            for (index in multiMediaCategory.indices) {

                // Skips categories that have no tab; for example, 5 categories and 3 tabs style
                // only indices 0 to 2.
                if (index < tabView.tabCount) {
                    val category = multiMediaCategory[index]
                    val textView = TextView(this)
                    textView.text = category.cate_name
                    textView.textSize = 15f
                    textView.setTextColor(Color.parseColor("#333333"))
                    if (index == 0) {
                        textView.textSize = 20f
                        val paint = textView.paint
                        paint.isFakeBoldText = true
                    } else {
                        textView.textSize = 15f
                    }

                    tabView.getTabAt(index)?.let {
                        it.customView = textView
                    }

                }
            }
        }
        // With null or empty categories there may be no tab 0, and the safe call then does
        // nothing.
        tabView.getTabAt(0)?.select()
    }

    // mToolbar and mNavListenerSet are inherited from BaseActionBarActivity
    private fun initNavigationBar() {
        val findViewById = findViewById<View>(R.id.bj_abs_toolbar)
        // If the toolbar is missing or of another type, the inherited mToolbar is kept;
        // mNavListenerSet stops the back listener from being bound twice.
        if (findViewById != null && findViewById is ClToolbar) {
            mToolbar = findViewById
            if (!mNavListenerSet) {
                mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onBackPressed()
                    }
                })
                mNavListenerSet = true
            }
        }
        // Centre title that opens the car-model picker. It is checked while the pop-up is open and
        // unchecked again in onDismiss.
        textView = CheckedTextView(this)
        textView.text = "全部车型"
        textView.compoundDrawablePadding = DipUtils.dip2px(5f)
        textView.setCompoundDrawablesWithIntrinsicBounds(null,
            null,
            ContextCompat.getDrawable(this, R.drawable.bj_selector_up_down),
            null
        )
        textView.setTextColor(Color.parseColor("#333333"))
        textView.textSize = 16f
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                textView.isChecked = true
                // The pop-up is built lazily on the first tap and then reused. It receives the
                // carId current at that moment.
                if (typePopWindow == null) {
                    EventTracker.track(v.context, "604_photo", "车款")
                    typePopWindow = PopupWindowCarTypeList(this@PicMainListActivity,
                        seriesId,
                        carId
                    ).apply {
                        setCarTypeSelectListener(object : PopupWindowCarTypeList.CarTypeSelectListener {
                            override fun onCarTypeSelected(carType: String, text: String) {
                                // Stores the chosen model id, shows its label and posts the shared
                                // selection event.
                                carId = carType
                                textView.text = text
                                EventBus.getDefault().post(CarSelectEvent("", "SELECT_CARID_CARCOLOR"))
                            }

                            override fun onDismiss() {
                                textView.isChecked = false
                            }
                        })
                    }
                }
                typePopWindow?.run {
                    showAsDropDown(textView, 0, 1)
                }

            }
        })
        mToolbar.addView2Toolbar(textView, Gravity.CENTER)
        // Adds an always-visible menu item with id 1 and order 0. Its title is replaced by the
        // chosen colour name.
        item = mToolbar.menu.add(0, 1, 0, "颜色")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
                if (colorPopWindow == null) {
                    EventTracker.track(this@PicMainListActivity, "604_photo", "颜色")
                    // Built once on the first click with the carId current then. A later model
                    // choice does not rebuild it.
                    colorPopWindow = PopupWindowCarColorList(this@PicMainListActivity,
                        seriesId,
                        carId
                    ).apply {
                        setColorSelectListener(object : PopupWindowCarColorList.ColorSelectListener {
                            override fun onColorSelected(colorId: String, colorValue: String, colorName: String) {
                                // The qualified this is needed because the callback parameter
                                // colorId shadows the field.
                                this@PicMainListActivity.colorId = colorId
                                item.title = colorName
                                EventBus.getDefault().post(CarSelectEvent("", "SELECT_CARID_CARCOLOR"))

                            }

                            override fun onDismiss() {
                            }
                        })
                    }
                }
                colorPopWindow?.run {
                    // Anchored under the whole toolbar rather than under the menu item.
                    showAsDropDown(mToolbar, 0, 1)
                }
                // Returning true marks the click as handled.
                return true
            }
        })
    }

    /**
     * Empty until a model is picked.
     */
    fun getCarId(): String {
        return carId
    }

    /**
     * Empty until a colour is picked.
     */
    fun getColorId(): String {
        return colorId
    }

    /**
     * Null until data arrives or when the last data had no common list.
     */
    fun getCommonInfo(): List<PicCommonModel>? {
        return commonInfo
    }


    /**
     * true locks pager swiping and hides the toolbar and tabs; false restores both.
     */
    fun setVideoExtraGone(isGone: Boolean) {
        if (isGone) {
            vpView.setSlide(false)
            mToolbar.visibility = View.GONE
            tabView.visibility = View.GONE
        } else {
            vpView.setSlide(true)
            mToolbar.visibility = View.VISIBLE
            tabView.visibility = View.VISIBLE
        }
    }


    override fun onBackPressed() {
        // Only the exact SCREEN_ORIENTATION_LANDSCAPE value is checked. In that case back switches
        // to portrait and stays here, so a second back is needed to leave.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }
}
