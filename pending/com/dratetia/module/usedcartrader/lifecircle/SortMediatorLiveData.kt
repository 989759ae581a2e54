package com.dratetia.module.usedcartrader.lifecircle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class SortMediatorLiveData<T>(var size: Int) : MediatorLiveData<T>() {

    /**
     * Sized once from the constructor argument; assigning size later does not resize the cache.
     */
    private val dataCacheManager = DataCacheManager(size)

    fun <S> addSortedSource(index: Int, liveData: LiveData<S>, callBack: SourceCallback<S>) {
        addSource(liveData, object : Observer<S> {
            override fun onChanged(s: S) {
                // hand each value to the cache together with the position of its source
                dataCacheManager.update(index, s, callBack)
            }
        })
    }

}
