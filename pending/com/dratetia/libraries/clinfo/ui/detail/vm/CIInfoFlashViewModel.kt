/*
 * Turns repository responses for an info detail screen into LiveData that the screen can observe.
 * The init block connects each repository stream to its screen-facing LiveData. Each info response
 * becomes a FlashEvent, and its numeric code depends on the info type. Template-type info goes
 * through a TemplateResolver kept in a field, which is released before it is replaced and again in
 * onCleared. Share and admire requests pass through private trigger LiveData that is exposed
 * read-only.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clinfo.extra.data.ExtraInfo
import com.dratetia.libraries.clinfo.info.entity.AdItem
import com.dratetia.libraries.clinfo.info.entity.AutoContentItem
import com.dratetia.libraries.clinfo.info.entity.DetailModel
import com.dratetia.libraries.clinfo.info.entity.FlashEvent
import com.dratetia.libraries.clinfo.info.entity.FlashInfoItem
import com.dratetia.libraries.clinfo.info.entity.InfoData
import com.dratetia.libraries.clinfo.info.entity.InfoHeaderItem
import com.dratetia.libraries.clinfo.info.entity.InfoMetaItem
import com.dratetia.libraries.clinfo.info.entity.InfoResponse
import com.dratetia.libraries.clinfo.info.entity.TaskItem
import com.dratetia.libraries.clinfo.info.entity.TitleItem
import com.dratetia.libraries.clinfo.model.infodetail.post.InfoDetailResponse
import com.dratetia.libraries.clinfo.ui.detail.repository.InfoDetailRepository
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationShareViewProvider
import com.dratetia.libraries.clinfo.utils.InfoUtils
import com.dratetia.libraries.clinfo.utils.TemplateResolver
import com.dratetia.libraries.clinfo.widget.ad.AdConfig
import com.dratetia.support.clchelunhelper.event.HelperEvent
import com.dratetia.support.clchelunhelper.share.ShareHelper

class CIInfoFlashViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = InfoDetailRepository()
    /**
     * Carries FlashEvent codes: 1001 for info type 2, 1002 for type 3, 1003 when template HTML
     * loads, 1004 for JSON content and 1005 on a tid click.
     */
    val infoAction: MediatorLiveData<FlashEvent> = MediatorLiveData()
    private val _shareData: MediatorLiveData<Int> = MediatorLiveData()

    private var templateResolver: TemplateResolver? = null

    val infoRecommend = MediatorLiveData<List<Any>>()
    //任务数据
    val taskData = MediatorLiveData<TaskItem>()
    private val admireTrigger = MutableLiveData<HelperEvent>()
    /**
     * Passes every event through unchanged, so admireData is only a read-only view of
     * admireTrigger.
     */
    val admireData: LiveData<HelperEvent> = Transformations.map(admireTrigger) {
        it
    }
    private val shareTrigger = MutableLiveData<Int>()
    private var topicData = MediatorLiveData<ShareData>()

    init {
        // Wraps each post response's data in ShareData with the flag true. A null response still
        // emits ShareData(null, true).
        topicData.addSource(repository.postData) { depart: InfoDetailResponse? -> topicData.setValue(ShareData(depart?.data, true)) }
        // Dispatches only when both the response and its info are non-null. Otherwise infoAction
        // keeps its last value.
        infoAction.addSource(repository.infoData) { response: InfoResponse? ->
            response?.info?.let {
                dispatchInfo(it)
            }
        }
        infoRecommend.addSource(repository.modelData) { list: DetailModel? ->
            infoRecommend.setValue(buildContentItems(list))
        }
        // Observes the same repository.infoData as infoAction, so one response updates both.
        // taskData can be set to null when cwz_task is missing.
        taskData.addSource(repository.infoData) { response: InfoResponse? -> taskData.setValue(response?.cwz_task) }
        // Mirrors every value passed to triggerShare into the exposed shareData.
        _shareData.addSource(shareTrigger) { integer: Int? -> _shareData.setValue(integer) }
    }

    val shareData: LiveData<Int>
        get() = _shareData

    fun getExtraInfo(): LiveData<ExtraInfo> {
        return repository.extraInfo
    }

    val recommendLiveData: LiveData<ShareData>
        get() = topicData

    fun admire(tid: String) {
        repository.admire(tid)
    }

    fun triggerShare(shareType: Int) {
        shareTrigger.value = shareType
    }

    fun shareInfo(infoId: String?, infoTid: String?) {
        // Passes the info id and two callbacks. The string handed to the first goes to
        // shareToCircle. The second starts a WeChat text share for infoTid, whose string goes to
        // shareToWechat.
        ShareHelper.share(
            infoId,
            object : Function1<String, Unit> {
                override fun invoke(it: String) {
                    repository.shareToCircle(it)
                }
            },
            object : Function0<Unit> {
                override fun invoke() {
                    ShareHelper.shareWechatText(
                        infoTid,
                        object : Function1<String, Unit> {
                            override fun invoke(it: String) {
                                repository.shareToWechat(it)
                            }
                        }
                    )
                }
            }
        )
    }

    fun refreshInfo(tid: String?) {
        repository.refreshInfo(tid)
    }

    fun postEvent(event: HelperEvent) {
        admireTrigger.value = event
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the resolver created for the most recent template info.
        if (templateResolver != null) templateResolver!!.release()
    }

    /**
     * A second car excludes the related series. For example, second_car plus 2 topics gives
     * [second_car, topic, topic], and 3 relevant cars with no topics gives [TitleItem, car, car,
     * car]. A null model gives an empty list.
     */
    private fun buildContentItems(model: DetailModel?): List<Any> {
        val items: MutableList<Any> = ArrayList()
        if (model?.second_car != null) {
            // 副车
            items.add(model.second_car!!)
        } else {
            // 相关车系
            if (model?.relevant_car != null) {
                items.add(TitleItem("相关车系"))
                items.addAll(model?.relevant_car!!)
            }
        }

        // 相关话题
        if (model?.relevant_topic != null) {
            items.addAll(model?.relevant_topic!!)
        }
        return items
    }

    //解决模板资讯
    private fun startTemplate(info: InfoData) {
        // Releases the previous resolver first, so at most one resolver is held at a time.
        if (templateResolver != null) {
            templateResolver!!.release()
        }
        templateResolver = TemplateResolver(getApplication(), info, object : TemplateResolver.Callback {

            override fun onHtmlLoaded(html: String, tid: String) {
                val items: MutableList<Any> = ArrayList()
                items.add(FlashInfoItem(html))
                // Sends a one-item list holding the HTML, together with the resolver currently
                // held.
                infoAction.value = FlashEvent(1003, info, items, templateResolver)
            }

            override fun onTidClick(tid: String) {
                val items: MutableList<Any> = ArrayList()
                // Emits code 1005 with an empty item list.
                infoAction.value = FlashEvent(1005, info, items)
            }
        })
        // Starts only after the assignment, so callbacks that read templateResolver see this new
        // instance.
        templateResolver?.start()
    }

    //    展示JSON内容
    private fun showJsonInfo(info: InfoData) {
        val items: MutableList<Any> = ArrayList()
        val jsonObj = info.json
        // Emits nothing when the info has no JSON object.
        if (jsonObj != null) {
            items.add(InfoHeaderItem())
            items.add(
                InfoMetaItem(
                    jsonObj.get("title")?.toString(),
                    jsonObj.get("ctime")?.toString(),
                    jsonObj.get("src_name")?.toString(),
                    jsonObj.get("cate_name")?.toString(),
                    jsonObj.get("cate_jump")?.toString()
                )
            )
            items.add(
                AutoContentItem(
                    jsonObj.get("auto_content_url").toString(),
                    jsonObj.get("auto_content_js")?.toString()
                )
            )
            items.add(InformationShareViewProvider.ShareItem())
            // Items come in the order header, meta, content, share, ad, and are emitted with code
            // 1004.
            items.add(AdItem(AdConfig.DEFAULT))
            infoAction.value = FlashEvent(1004, info, items)
        }
    }

    // 按资讯类型分发，其余类型走模板解析
    private fun dispatchInfo(info: InfoData) {
        // Types 2 and 3 emit events without item lists. Every other type goes through template
        // resolution.
        when (InfoUtils.infoType(info.type)) {
            2 -> {
                infoAction.value = FlashEvent(1001, info)
            }
            3 -> {
                infoAction.value = FlashEvent(1002, info)
            }
            else -> {
                startTemplate(info)
            }
        }
    }

    companion object {
        const val SHARE_CIRCLE = 1
        const val SHARE_WECHAT = 2
    }
}
