/*
 * Drives car filtering through three trigger-to-repository streams. Each request method sets a
 * trigger, and switchMap swaps in the LiveData returned by the matching repository call. The
 * lazily built repository is shared by all streams. Only the newest request's LiveData is
 * followed, so a pending earlier result is dropped once a new trigger value arrives.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.repository.carfilter.CarFilterRepository
import cn.branonex.baojia.model.ConditionData
import cn.branonex.baojia.model.FilterCondition
import cn.branonex.baojia.model.FilterData

class CarFilterViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 数据仓库
     */
    private val repository: CarFilterRepository by lazy { CarFilterRepository() }

    private val carConditionTrigger = MutableLiveData<Unit>()
    /**
     * CarCondition 数据
     */
    val conditionDataLiveData: LiveData<ConditionData> = Transformations.switchMap(carConditionTrigger) {
        // Passes the constructor's application to the repository on every condition request.
        repository.getCarCondition(application)
    }

    private val carFilterTrigger = MutableLiveData<Map<String, String>>()
    /**
     * CarFilter 数据
     */
    val filterDataLiveData: LiveData<FilterData> = Transformations.switchMap(carFilterTrigger) {
        // The filter map reaches the repository unchanged, and an empty map still triggers a
        // request.
        repository.getCarFilter(it)
    }

    private val filterMoreConditionTrigger = MutableLiveData<Unit>()

    val filterMoreConditionLiveData: LiveData<List<FilterCondition>> = Transformations.switchMap(filterMoreConditionTrigger) {
        repository.getFilterMoreCondition()
    }

    /*****                public method                  *****/

    /**
     * 请求 CarCondition 数据
     */
    fun requestCarCondition() {
        carConditionTrigger.value = Unit
    }

    /**
     * 请求 CarFilter 数据
     */
    fun requestCarFilter(map: Map<String, String>) {
        carFilterTrigger.value = map
    }

    /**
     * 请求 FilterMoreCondition 数据
     */
    fun requestFilterMoreCondition() {
        // Unit re-emits on each set, so repeated calls refetch the extra conditions.
        filterMoreConditionTrigger.value = Unit
    }

    /**
     * The owner must call this itself, because nothing here invokes it from onCleared.
     */
    fun clear() {
        repository.clear()
    }
}
