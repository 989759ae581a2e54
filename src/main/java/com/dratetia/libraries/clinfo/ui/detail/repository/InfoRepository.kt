package com.dratetia.libraries.clinfo.ui.detail.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.architecture.model.Resource as CallResult
import com.dratetia.libraries.clinfo.api.InfoDetailService
import com.dratetia.libraries.clinfo.api.enqueue
import com.dratetia.libraries.clinfo.data.model.Resource
import com.dratetia.libraries.clinfo.detail.model.InfoResponse
import com.dratetia.libraries.clinfo.detail.model.RelatedInfo
import com.dratetia.libraries.clinfo.extra.data.ExtraInfo
import com.dratetia.libraries.clinfo.model.base.LikeInfo
import com.dratetia.libraries.clinfo.model.infodetail.post.InfoDetailResult
import com.dratetia.libraries.clinfo.net.DataResult
import com.dratetia.support.network.ApiServiceFactory

/**
 * Asks the news server for a news item, its forum topic and what it recommends. The item's load state is kept
 * apart from the item, which arrives only when the server answered it. Sharing, following, liking, reporting
 * and the ad check are asked by no screen of this build, so their answers stay empty.
 */
class InfoRepository {

    private val service = ApiServiceFactory.create(InfoDetailService::class.java)
    private val infoResult = MutableLiveData<InfoResponse>()
    private val infoStatus = MutableLiveData<Resource<Any>>()
    private val infoDetail = MutableLiveData<InfoDetailResult>()
    private val recommendInfos = MutableLiveData<RelatedInfo>()

    fun infoResult(): LiveData<InfoResponse> = infoResult

    fun infoStatus(): LiveData<Resource<Any>> = infoStatus

    fun infoDetail(): LiveData<InfoDetailResult> = infoDetail

    fun recommendInfos(): LiveData<RelatedInfo> = recommendInfos

    fun loadInfo(infoId: String?, tid: String?) {
        infoStatus.value = Resource.loading(null)
        service.getInfo(infoId, tid).enqueue { response ->
            if (response?.info == null) {
                infoStatus.value = Resource.failed("加载资讯失败")
            } else {
                infoStatus.value = Resource.success(response)
                infoResult.value = response
            }
        }
    }

    fun loadInfo(tid: String) {
        loadInfo(null, tid)
    }

    fun loadTopic(tid: String?) {
        service.getTopic(tid).enqueue { data ->
            infoDetail.value = InfoDetailResult().also { it.data = data }
        }
    }

    fun loadRelated(infoId: String?) {
        service.getRelated(infoId).enqueue { recommendInfos.value = it }
    }

    fun likeInfo(infoId: String, like: Int): LiveData<DataResult<LikeInfo>> = MutableLiveData()

    fun reportAction(url: String): LiveData<CallResult<Unit>> = MutableLiveData()

    fun shareInfo(): LiveData<ExtraInfo> = MutableLiveData()

    fun shareCircle(infoId: String, from: String?) {}

    fun shareWechat(tid: String, from: String?) {}

    fun sendInfoAction(action: String?) {}

    fun follow(uid: String): LiveData<ExtraInfo> = MutableLiveData()

    fun unFollow(uid: String): LiveData<ExtraInfo> = MutableLiveData()

    fun checkAdByTid(tid: String): LiveData<Boolean> = MutableLiveData()
}
