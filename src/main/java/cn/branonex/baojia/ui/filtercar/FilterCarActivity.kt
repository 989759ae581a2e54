/*
 * Hosts a car-series list filtered by conditions, with a condition bar above an embedded list
 * fragment. If a JSON string extra is passed in, it is decoded into a map of preset conditions;
 * the view model's condition lists are pushed into the bar as they load. Checking a condition
 * drops the preset map and refreshes the fragment. The loaded lists and the preset map can be read
 * from outside but only set here, and the view model is cleared when the activity is destroyed.
 */
package cn.branonex.baojia.ui.filtercar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionData
import cn.branonex.baojia.model.FilterCondition
import cn.branonex.baojia.ui.filtercar.widget.ConditionFilterCarView
import cn.branonex.baojia.viewModel.CarFilterViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 条件筛选车系列表
 */

class FilterCarActivity : BaseActionBarActivity() {
    private lateinit var carFilterViewModel: CarFilterViewModel
    private lateinit var conditionView: ConditionFilterCarView
    private lateinit var fragment: FilterListFragment

    private lateinit var flListView: FrameLayout
    private lateinit var moreView: ImageView

    var conditionData: List<FilterCondition>? = null
        private set
    var conditionMoreData: List<FilterCondition>? = null
        private set

    /**
     * Null unless a "params" extra was passed, and reset on the first checked condition, so the
     * preset applies only until the user changes the filter.
     */
    var tempCondition: Map<String, String>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_filter_car_list)

        carFilterViewModel = ViewModelProviders.of(this)[CarFilterViewModel::class.java]
        val params = intent.getStringExtra("params")
        if (params != null) {
            // The anonymous TypeToken subclass keeps the generic Map<String, String> type for
            // Gson, which a plain class literal would erase.
            val type = object : TypeToken<Map<String, String>>() {

            }.type
            tempCondition = Gson().fromJson(params, type)
        }

        // initView runs first so conditionView is assigned before any observer in initData can
        // push data into it.
        initView()
        initData()
    }

    private fun initData() {
        // Both requests start before observing; results arrive through the LiveData, and a null
        // payload is skipped, so the last loaded lists stay in place.
        carFilterViewModel.requestCarCondition()
        carFilterViewModel.requestFilterMoreCondition()
        carFilterViewModel.conditionDataLiveData.observe(this, Observer<ConditionData> {
            val data = it?.data
            if (data != null) {
                conditionData = data
                conditionView.setConditionData(data)
            }
        })
        carFilterViewModel.filterMoreConditionLiveData.observe(this, Observer {
            if (it != null) {
                conditionMoreData = it
                conditionView.setExtraCondition(it)
            }
        })

    }

    private fun initView() {
        conditionView = findViewById<ConditionFilterCarView>(R.id.cfv)
        flListView = findViewById<FrameLayout>(R.id.fl_list)
        moreView = findViewById<ImageView>(R.id.iv_img)

        conditionView.setConditionContentView(findViewById<FrameLayout>(R.id.fl_condition))
        // This callback uses fragment, which is assigned a few lines below; that works only
        // because it is invoked later, after the user checks a condition.
        conditionView.setCheckedCallBack {
            clearTempCondition()
            fragment.onRefresh()
        }

        fragment = FilterListFragment.create()
        // commitNow attaches the fragment synchronously, so it exists before onCreate returns;
        // allowing state loss keeps the commit from throwing if state was already saved.
        supportFragmentManager.beginTransaction().replace(R.id.fl_list, fragment).commitNowAllowingStateLoss()

        moreView.setOnClickListener {
            // Closes the open condition panel before opening the more-conditions screen.
            conditionView.closeCondition()
            startActivity(Intent(it.context, MoreFilterConditionActivity::class.java))
        }
    }

    override fun onStart() {
        super.onStart()
        toolbar.title = "条件选车"
    }

    fun clearTempCondition() {
        tempCondition = null
    }

    /** The list's picked conditions, shown as tags under the condition bar. */
    fun refreshTags(conditions: List<FilterCondition>) {
        conditionView.refreshTags(conditions)
    }

    override fun onDestroy() {
        super.onDestroy()
        carFilterViewModel.clear()
    }

    companion object {
        @JvmStatic
        fun enterActivity(context: Context, params: String?) {
            val intent = Intent(context, FilterCarActivity::class.java)
            intent.putExtra("params", params)
            context.startActivity(intent)
        }
    }
}
