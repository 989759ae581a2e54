/*
 * Builds a filter screen for new-energy cars. At start it sends two requests, one for the filter
 * conditions and one for the series groups. Each reply is stored, and the list is rebuilt from
 * whatever has arrived so far. Binders registered on the adapter draw each item type and call back
 * into onSelect, onRange and resultClick. Selections and range changes send a count request built
 * from the price range and the checked condition values. Only the reply to the latest count
 * request updates the shown result number.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.ApiBaojia
import cn.branonex.baojia.model.ApiResponse
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.EvCarConditionModel
import cn.branonex.baojia.model.EvCarSeriesGroupModel
import cn.branonex.baojia.model.GroupItem
import cn.branonex.baojia.model.FilterCondition
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder.ConditionBinder
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder.ConditionHeaderBinder
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder.ConditionHeaderBinder.ConditionHeaderItem
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder.GroupBinder
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder.GroupNameBinder
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder.GroupNameBinder.GroupNameItem
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder.ResultNumBinder
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder.ResultNumBinder.ResultNumItem
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder.TopTabBinder
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder.TopTabBinder.TopTabAdapterItem
import cn.branonex.baojia.utils.GsonHolder
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.clutils.utils.ActivityUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.dratetia.support.cldata.CLData

class NewEnergyFilterActivity : BaseActionBarActivity() {

    /**
     * Stays null until the condition request succeeds. getParamsMap reads the checked state of its
     * condition items, and count replies overwrite its result_num.
     */
    private var conditionData: EvCarConditionModel? = null
    private lateinit var simpleAdapter: SimpleMultiAdapter
    private lateinit var recView: RecyclerView

    /**
     * Sent as the "price" parameter. It keeps this default until ConditionHeaderBinder reports a
     * range through onRange.
     */
    private var rangeValue = "0-100"
    /**
     * Stays null until the series request succeeds. Until then operateData shows only the
     * condition part.
     */
    private var listData: List<EvCarSeriesGroupModel>? = null
    /**
     * Holds the most recently created count call. Replies from any other call fail the identity
     * check in getResultNumber and are ignored.
     */
    private var resultNumCall: Call<ApiResponse<EvCarConditionModel>>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_energy_filter)
        toolbar = findViewById<ClToolbar>(R.id.bj_abs_toolbar)
        init()
    }


    private fun init() {
        recView = findViewById(R.id.rec_view)
        title = "新能源汽车"
        recView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        simpleAdapter = SimpleMultiAdapter()
        // Binders are registered before the adapter is attached and before initData requests any
        // data, so item types are known by the time the first items arrive.
        registerListType(simpleAdapter)
        recView.adapter = simpleAdapter
        initData()
    }

    private fun initData() {
        // The two requests run side by side and may finish in either order. Each reply calls
        // operateData, which rebuilds from both fields, so the list is complete once both have
        // arrived.
        var api = CLData.create(ApiBaojia::class.java)
        api.conditionInfo().enqueue(object : Callback<ApiResponse<EvCarConditionModel>> {
            override fun onFailure(call: Call<ApiResponse<EvCarConditionModel>>?, th: Throwable?) {

                // Once the activity is destroyed, the reply is dropped without showing a toast.
                if (ActivityUtils.isActivityDestroyed(this@NewEnergyFilterActivity)) {
                    return
                }

                Toast.makeText(this@NewEnergyFilterActivity, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<ApiResponse<EvCarConditionModel>>?, response: Response<ApiResponse<EvCarConditionModel>>?) {

                if (ActivityUtils.isActivityDestroyed(this@NewEnergyFilterActivity)) {
                    return
                }
                val body = response?.body()
                if (body != null) {
                    val data = body.data
                    // A missing body or null data leaves the field unchanged and shows nothing, so
                    // the screen keeps its previous list.
                    if (data != null) {
                        conditionData = data
                        operateData()
                    }
                }
            }
        })

        CLData.create(ApiBaojia::class.java).seriesList().enqueue(object : Callback<ApiResponse<List<EvCarSeriesGroupModel>>> {
            override fun onFailure(call: Call<ApiResponse<List<EvCarSeriesGroupModel>>>?, th: Throwable?) {
                if (ActivityUtils.isActivityDestroyed(this@NewEnergyFilterActivity)) {
                    return
                }
                Toast.makeText(this@NewEnergyFilterActivity, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<ApiResponse<List<EvCarSeriesGroupModel>>>?, response: Response<ApiResponse<List<EvCarSeriesGroupModel>>>?) {

                if (ActivityUtils.isActivityDestroyed(this@NewEnergyFilterActivity)) {
                    return
                }
                val body = response?.body()
                if (body != null) {
                    val datas = body.data
                    if (datas != null) {
                        listData = datas
                        operateData()
                    }
                }
            }
        })
    }


    private fun registerListType(simpleAdapter: SimpleMultiAdapter) {
        simpleAdapter.register(FilterCondition::class.java,
                ConditionBinder(this::onSelect))
        simpleAdapter.register(GroupItem::class.java, GroupBinder())
        simpleAdapter.register(GroupNameItem::class.java, GroupNameBinder())
        simpleAdapter.register(ConditionHeaderItem::class.java, ConditionHeaderBinder(this::onRange))
        simpleAdapter.register(ResultNumItem::class.java, ResultNumBinder(this::resultClick))
        simpleAdapter.register(TopTabAdapterItem::class.java, TopTabBinder())

    }

    private fun resultClick(view: View) {
        EventTracker.track(view.context, "732_xnyindexV1.1.0", "查看按钮点击")
        // getParamsMap is serialized with Gson into a JSON object such as
        // {"price":"0-100","field":"1,3"} and handed to the result screen.
        NewEnergyFilterResultActivity.launch(this, (GsonHolder.getGson().toJson(getParamsMap())))
    }


    private fun onRange(range: String) {
        // The stored range is replaced first so that the count request built next includes it.
        rangeValue = range
        getResultNumber()
    }

    /**
     * The tag is not used; getParamsMap reads the checked state straight from conditionData's
     * condition items.
     */
    private fun onSelect(tag: ConditionItem) {
        getResultNumber()
    }

    /**
     * Rebuilds the whole list in a fixed order: the top tab, the condition header, the condition
     * groups, the result count, and then a name row and its items for each series group. If
     * conditionData is null, only the series part is built. If listData is null, only the
     * condition part is built.
     */
    private fun operateData() {
        val items = Items()
        var conditionData = conditionData
        if (conditionData != null) {
            val top_tab = conditionData.top_tab
            if (top_tab != null) {
                items.add(TopTabAdapterItem(top_tab))
            }
            items.add(ConditionHeaderItem())
            val condition_list = conditionData.condition_list
            if (condition_list != null) {
                items.addAll(condition_list)
            }
            items.add(ResultNumItem(conditionData.result_num))
        }

        val listData = listData
        if (listData != null) {
            listData.forEach {
                val gorup_name = it.gorup_name
                // A null or empty group name skips only the name row. The group's items are still
                // added.
                if (!TextUtils.isEmpty(gorup_name)) {
                    items.add(GroupNameItem(gorup_name))
                }
                val group_list = it.group_list
                if (group_list != null) {
                    items.addAll(group_list)
                }

            }

        }
        // Replaces every item in the adapter with the freshly built list.
        simpleAdapter.setItems(items)
    }

    /**
     * Each call creates a new request, and earlier requests still in flight are not cancelled.
     * Instead, their replies are filtered out by the resultNumCall check.
     */
    private fun getResultNumber() {
        val buildParams = getParamsMap()
        var api = CLData.create(ApiBaojia::class.java)
        val numCall = api.conditionsByParams(buildParams)
        resultNumCall = numCall
        numCall.enqueue(object : Callback<ApiResponse<EvCarConditionModel>> {
            override fun onFailure(call: Call<ApiResponse<EvCarConditionModel>>?, th: Throwable?) {

                if (ActivityUtils.isActivityDestroyed(this@NewEnergyFilterActivity)) {
                    return
                }

                Toast.makeText(this@NewEnergyFilterActivity, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<ApiResponse<EvCarConditionModel>>?, response: Response<ApiResponse<EvCarConditionModel>>?) {

                if (ActivityUtils.isActivityDestroyed(this@NewEnergyFilterActivity)) {
                    return
                }
                val body = response?.body()
                if (body != null) {
                    val data = body.data
                    if (data != null) {
                        val result_num = data.result_num
                        // Suppose the user checks A and then B quickly, creating call1 and then
                        // call2. If call1's reply arrives after call2's, resultNumCall is already
                        // call2, so call1's count is dropped. A null result_num keeps the old
                        // count.
                        if (result_num != null && numCall === resultNumCall) {
                            // If the condition request has not finished yet, conditionData is null
                            // and the assignment is skipped, but the list is still rebuilt.
                            conditionData?.result_num = result_num
                            operateData()
                        }
                    }
                }
            }
        })
    }

    // Each condition group contributes its checked values, comma-joined, under its field name
    private fun getParamsMap(): HashMap<String, String> {
        val map = HashMap<String, String>()

        // The price entry is always present, even before any conditions are loaded.
        map.put("price", rangeValue)

        val condition_list = conditionData?.condition_list
        if (condition_list != null) {
            condition_list.forEach {
                // Each condition group gets its own buffer, so values never mix between groups.
                val stringBuffer = StringBuffer()

                val condition_list = it.condition_list
                if (condition_list != null) {
                    condition_list.forEach {
                        // The buffer is read before appending, so the first checked value gets no
                        // leading comma. For example, checked values "1" and "3" give "1,3".
                        val value = stringBuffer.toString()
                        if (it.isChecked) {
                            if (TextUtils.isEmpty(value)) {
                                stringBuffer.append("${it.value}")
                            } else {
                                stringBuffer.append(",${it.value}")
                            }
                        }
                    }
                }
                val condition_info = it.condition_info
                if (condition_info != null) {
                    val condition_field = condition_info.condition_field
                    if (condition_field != null) {
                        // A group with nothing checked still puts an empty string under its field.
                        // A null field drops the group's values. Groups that share a field name
                        // overwrite each other, so the last one wins.
                        map.put(condition_field, stringBuffer.toString())
                    }
                }
            }


        }
        return map
    }
}
