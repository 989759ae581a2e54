/*
 * Shows a live count of cars that match the selected filters. Callers pass two condition lists to
 * setDataToView, or call notifyNumber after changing them. fillParams turns each condition's
 * pre-checked values into a field-to-values map, and setNumberView sends that map to
 * getResultNumber through Retrofit and writes the outcome into the inflated title text. The map
 * and the pending call are kept between refreshes, and each new request cancels the one still
 * running, so only the latest query updates the text. Clickability follows the enabled state set
 * with each text.
 */
package cn.branonex.baojia.ui.filtercar.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.branonex.baojia.R
import cn.branonex.baojia.api.ApiBaojia
import cn.branonex.baojia.model.ApiResponse
import cn.branonex.baojia.model.EvCarConditionModel
import cn.branonex.baojia.model.FilterCondition
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class ResultNumberView : FrameLayout {
    private lateinit var titleView: TextView
    var conditionData: List<FilterCondition>? =null
    var conditionMoreData: List<FilterCondition>? =null
    /**
     * Field-to-values query map reused across refreshes; each refresh overwrites its entries field
     * by field.
     */
    private var params: HashMap<String, String>? = null
    /**
     * The request in flight, kept so that the next refresh can cancel it.
     */
    private var resultCall: Call<ApiResponse<EvCarConditionModel>>? = null

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Inflated without a parent, then attached as the only child of this frame; titleView must
        // be set here because every text update goes through it.
        var view: View = LayoutInflater.from(context).inflate(R.layout.bj_widget_result_item, null)
        titleView = view.findViewById(R.id.tv_title)
        addView(view)
    }

    fun setContentText(text: String, isEnable: Boolean) {
        titleView.setEnabled(isEnable)
        // A disabled result, such as no matches or a failed request, also stops this view from
        // taking clicks.
        isClickable = isEnable
        titleView.setText(text)
    }

    fun setDataToView(
        conditionData: List<FilterCondition>?,
        conditionMoreData: List<FilterCondition>?
    ) {
        this.conditionData = conditionData
        this.conditionMoreData = conditionMoreData
        notifyNumber()
    }

    fun notifyNumber() {
        // Created on the first call; later calls reuse the same map, so both lists write into it.
        if (params == null) {
            params = HashMap()
        }
        fillParams(conditionData)
        // The "more" list is filled second, so if both lists carry the same condition field, its
        // value is the one kept.
        fillParams(conditionMoreData)
        setNumberView(params)
    }

    // Puts the pre-checked values of each condition, comma-separated, into params under its condition field
    private fun fillParams(list: List<FilterCondition>?) {
        if (list != null) {
            for (condition in list) {
                var extraConditon = condition.extraConditon
                var buffer = StringBuffer()
                // A pre-checked extra condition overrides the list entirely, and only its single
                // value is stored for the field.
                if (extraConditon != null && extraConditon.isPreChecked) {
                    buffer.append(java.lang.String.valueOf(extraConditon.value))
                } else {
                    var conditionList = condition.condition_list
                    if (conditionList != null) {
                        for (item in conditionList) {
                            // Snapshot of the text built by earlier items, used below to decide
                            // whether a leading comma is needed.
                            val valuesSoFar = buffer.toString()
                            // An item with a nested list contributes its checked sub-items, not
                            // itself; e.g. item A (value 1, checked) followed by item B whose
                            // sub-items are 2 (checked) and 3 (unchecked) yields "1,2".
                            if (!item.lists.isNullOrEmpty()) {
                                var lists = item.lists
                                if (lists != null) {
                                    for (subItem in lists) {
                                        if (subItem.isPreChecked) {
                                            if (TextUtils.isEmpty(buffer)) {
                                                buffer.append(java.lang.String.valueOf(subItem.value))
                                            } else {
                                                buffer.append("," + subItem.value)
                                            }
                                        }
                                    }
                                }
                            } else if (item.isPreChecked) {
                                if (TextUtils.isEmpty(valuesSoFar)) {
                                    buffer.append(java.lang.String.valueOf(item.value))
                                } else {
                                    buffer.append("," + item.value)
                                }
                            }
                        }
                    }
                }
                // The field is written even when nothing was checked, in which case its value is
                // an empty string; conditions without info or field are skipped.
                var conditionInfo = condition.condition_info
                if (conditionInfo != null) {
                    var conditionField = conditionInfo.condition_field
                    if (conditionField != null) {
                        params?.put(conditionField, buffer.toString())
                    }
                }
            }
        }
    }

    fun getMainView(): TextView {
        return titleView
    }

    private fun setNumberView(map: Map<String, String>?) {
        // Shows the querying text first and leaves the view clickable until the callback replaces
        // it.
        setContentText("正在查询中...", true)
        if (map == null) {
            return
        }
        // Cancelling the previous call keeps a slower, older response from overwriting the count
        // for the newer filters.
        resultCall?.cancel()
        resultCall = CLData.create(ApiBaojia::class.java)
            .getResultNumber(map)
        resultCall?.enqueue(object : Callback<ApiResponse<EvCarConditionModel>> {
                override fun onFailure(
                    call: Call<ApiResponse<EvCarConditionModel>>,
                    t: Throwable
                ) {
                    // A cancelled call also arrives here; it is ignored because a newer request
                    // now owns the text.
                    if (call.isCanceled) {
                        return
                    }
                    setContentText("检查网络连接", false)
                }

                override fun onResponse(
                    call: Call<ApiResponse<EvCarConditionModel>>,
                    response: Response<ApiResponse<EvCarConditionModel>>
                ) {
                    // A missing body or missing data is handled the same way as a network failure.
                    response.body()?.let { body ->
                        body.data?.let { result ->
                            var resultNum = result.result_num;
                            try {
                                var num = Integer.parseInt(resultNum);
                                // A count of zero or below shows the no-match text and disables
                                // the view; a positive count such as 12 is shown as "12" followed
                                // by the match text.
                                if (num > 0) {
                                    setContentText("$num" + "款车符合条件", true)
                                } else {
                                    setContentText("暂无符合条件车款", false)
                                }
                            } catch (e: Exception) {
                            }
                        } ?: setContentText("检查网络连接", false)
                    } ?: setContentText("检查网络连接", false)
                }
            })
    }
}
