/*
 * Exposes three request-driven LiveData streams for the ask-floor dialog. Each public request
 * method sets a trigger, and switchMap calls the matching repository method and follows the
 * LiveData it returns. The lazily built repository is shared by all three streams. Requests assign
 * value directly, so they must run on the main thread. Results flow only while the exposed
 * LiveData is observed.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.repository.askfloor.AskFloorRepository
import cn.branonex.baojia.model.AskFloorData
import cn.branonex.baojia.model.SubmitOrderResult

class AskFloorDialogViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 数据仓库
     */

    private val repository: AskFloorRepository by lazy { AskFloorRepository() }

    // 定义 ask_floor 参数(车ID, 城市ID)
    private val askFloorTrigger = MutableLiveData<Pair<String, String>>()
    // ask_floor 数据
    val askFloorDataLiveData: LiveData<AskFloorData> = Transformations.switchMap(askFloorTrigger) {
         repository.getAskFloorData(it.first, it.second)
    }

    // 定义 需要dealer参数
    private val dealerListTrigger = MutableLiveData<Unit>()
    // 经销商列表数据
    val dealerListDataLiveData: LiveData<AskFloorData> = Transformations.switchMap(dealerListTrigger) {
        repository.getDealerData()
    }

    // 定义提交参数
    private val submitTrigger = MutableLiveData<Map<String, String>>()

    val submitLiveData: LiveData<SubmitOrderResult> = Transformations.switchMap(submitTrigger) {
        repository.submitOrder(it)
    }

    /***** public method *****/

    /**
     * 请求 ask_floor 数据
     */
    fun requestAskFloor(carId: String?, cityId: String?) {
        // Null ids become empty strings, so requestAskFloor(null, "12") makes the repository call
        // getAskFloorData("", "12").
        askFloorTrigger.value = Pair(carId ?: "", cityId ?: "")
    }


    /**
     * 请求 经销商 列表数据
     */
    fun requestDealerList() {
        // Setting Unit again still emits, so every call starts a fresh dealer fetch.
        dealerListTrigger.value = Unit
    }

    /**
     * 提交订单
     */
    fun submitOrder(params : Map<String, String>) {
        submitTrigger.value = params
    }

    /**
     * Only delegates to the repository and is not tied to onCleared, so the owner must call it.
     */
    fun clear() {
        repository.clear()
    }
}
