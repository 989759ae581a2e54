/*
 * Exposes a subscription list and reservation calls to the UI, backed by a ReservationRepository
 * built from the application. Calling refresh pushes Unit into a trigger, so switchMap calls
 * loadList again and swaps in the new source, and each result is turned into an ItemList by
 * ItemMapper. Nothing is emitted on subscribeListLiveData until refresh has run at least once.
 */
package com.dratetia.module.usedcartrader.viewmodel

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.module.usedcartrader.c.ErrorInfo
import com.dratetia.module.usedcartrader.e.ActionCallback
import com.dratetia.module.usedcartrader.e.ReservationRepository
import com.dratetia.module.usedcartrader.model.ApiResponse
import com.dratetia.module.usedcartrader.model.Resource
import com.dratetia.module.usedcartrader.model.SubscribeItemBean

class SubScribeViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ReservationRepository(application)

    private val subscribeListTrigger = MutableLiveData<Unit>()

    fun subscribe(id: String, callBack: ActionCallback) {
        // Fixed form of subscribeWithParams: type "3", empty info and city, no channel, result
        // reported through callBack.
        repository.reserve("3", id, "", "", null, callBack)
    }

    fun refresh() {
        // setValue must run on the main thread, and it notifies observers even though the value is
        // always Unit, so each call reloads.
        subscribeListTrigger.value = Unit
    }

    val subscribeListLiveData: LiveData<ItemList> = Transformations.map(
            Transformations.switchMap(subscribeListTrigger) {
                repository.loadList()
            },
            ItemMapper
    )

    fun subscribeWithParams(type: String, id: String, info: String, city: String, channel: String? = null, callBack: ActionCallback) {
        repository.reserve(type, id, info, city, channel, callBack)
    }

    private object ItemMapper : Function<Resource<ApiResponse<List<SubscribeItemBean>>, ErrorInfo>, ItemList> {
        /**
         * Returns an empty list when the resource, its body or its data is null, so observers
         * never receive null.
         */
        override fun apply(input: Resource<ApiResponse<List<SubscribeItemBean>>, ErrorInfo>?): ItemList {
            val list = ItemList()
            list.addAll((input?.body ?: return list).data ?: return list)
            return list
        }
    }
}
