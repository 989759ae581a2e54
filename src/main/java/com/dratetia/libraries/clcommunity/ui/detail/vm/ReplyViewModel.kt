/*
 * Drives four reply actions (admire, unadmire, adopt and good answer) through ReplyRepository.
 * Each action starts when a tid/pid pair is written into its own trigger. Each trigger feeds a
 * switchMap whose repository LiveData is added as a source of a shared mediator: the two admire
 * actions publish into admireData and admireState, and the two adopt actions publish into
 * adoptData and adoptState. These sources run only while the mediator has an active observer.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.ui.detail.m.AdmireData
import com.dratetia.libraries.clcommunity.ui.detail.m.AdoptData
import com.dratetia.libraries.clcommunity.ui.detail.m.ReplyRepository

class ReplyViewModel : ViewModel() {

    private val repository = ReplyRepository()

    /**
     * 请求取消赞扭的入参
     */
    private val unAdmireTrigger = MutableLiveData<Pair<String, String>>()

    /**
     * 请求的赞扭的入参
     */
    private val admireTrigger = MutableLiveData<Pair<String, String>>()

    /**
     * 请求的采纳的入参
     */
    private val adoptTrigger = MutableLiveData<Pair<String, String>>()

    /**
     * 请求认为好回答的入参
     */
    private val goodAnswerTrigger = MutableLiveData<Pair<String, String>>()

    /**
     * 操作赞扭的数据(取消赞扭、点赞)
     */
    private val admireData = MediatorLiveData<AdmireData>()

    /**
     * 操作赞扭的 LOADING
     */
    private val admireState = MediatorLiveData<LoadState>()

    /**
     * 操作采纳（采纳、认为好回答）的数据
     */
    private val adoptData = MediatorLiveData<AdoptData>()

    /**
     * 操作采纳（采纳、认为好回答）的 LOADING
     */
    private val adoptState = MediatorLiveData<LoadState>()

    /**
     * Each source copies state and data separately and skips nulls. An emission that carries only
     * a state updates the loading LiveData and keeps the last data in place.
     */
    init {
        admireData.addSource(Transformations.switchMap(unAdmireTrigger) {
            repository.unAdmire(it.first, it.second)
        }) {
            it?.state?.let { state -> admireState.value = state }
            it?.data?.let { data -> admireData.value = data }
        }

        admireData.addSource(Transformations.switchMap(admireTrigger) {
            repository.admire(it.first, it.second)
        }) {
            it?.state?.let { state -> admireState.value = state }
            it?.data?.let { data -> admireData.value = data }
        }

        adoptData.addSource(Transformations.switchMap(adoptTrigger) {
            repository.adopt(it.first, it.second)
        }) {
            it?.state?.let { state -> adoptState.value = state }
            it?.data?.let { data -> adoptData.value = data }
        }

        // The pair is passed reversed here, pid first and then tid, unlike the other three
        // repository calls.
        adoptData.addSource(Transformations.switchMap(goodAnswerTrigger) {
            repository.goodAnswer(it.second, it.first)
        }) {
            it?.state?.let { state -> adoptState.value = state }
            it?.data?.let { data -> adoptData.value = data }
        }
    }

    /**
     * These getters are exposed read-only, so only the request methods and repository results
     * change these values.
     */
    fun getAdmireData(): LiveData<AdmireData> {
        return admireData
    }

    fun getAdmireState(): LiveData<LoadState> {
        return admireState
    }

    fun getAdoptData(): LiveData<AdoptData> {
        return adoptData
    }

    fun getAdoptState(): LiveData<LoadState> {
        return adoptState
    }

    /**
     * A new pair starts a fresh request. switchMap drops the previous repository LiveData, so an
     * earlier unfinished result is no longer delivered.
     */
    fun requestAdmire(tid: String, pid: String) {
        admireTrigger.value = Pair(tid, pid)
    }

    fun requestAdopt(tid: String, pid: String) {
        adoptTrigger.value = Pair(tid, pid)
    }

    fun requestGoodAnswer(tid: String, pid: String) {
        goodAnswerTrigger.value = Pair(tid, pid)
    }

    fun requestUnAdmire(tid: String, pid: String) {
        unAdmireTrigger.value = Pair(tid, pid)
    }

}
