/*
 * Turns the repository's LiveData streams into state for an info detail screen. In init,
 * MediatorLiveData sources relay the detail result as InfoState, and they dispatch each info
 * response into an InfoAction whose code depends on the content. They also build the
 * recommendation list and pass on the task and like results. Public trigger methods set private
 * MutableLiveData values, and switchMap turns each value into a fresh repository request. The
 * current TemplateResolver is kept in a field: it is destroyed before a new one is made and again
 * in onCleared. The needReply flag is set by handleForumEvent and read and reset by the topic
 * observer.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import com.dratetia.support.clchelunhelper.event.ForumEvent
import com.dratetia.libraries.clinfo.data.model.Resource as ClResource
import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.dratetia.architecture.model.Resource
import com.dratetia.libraries.clinfo.extra.data.ExtraInfo
import com.dratetia.libraries.clinfo.detail.model.AdItem
import com.dratetia.libraries.clinfo.detail.model.AutoContentItem
import com.dratetia.libraries.clinfo.detail.model.FlashInfoItem
import com.dratetia.libraries.clinfo.detail.model.HeaderItem
import com.dratetia.libraries.clinfo.detail.model.InfoAction
import com.dratetia.libraries.clinfo.detail.model.InfoFeature
import com.dratetia.libraries.clinfo.detail.model.InfoMetaItem
import com.dratetia.libraries.clinfo.detail.model.InfoResponse
import com.dratetia.libraries.clinfo.detail.model.InfoUserItem
import com.dratetia.libraries.clinfo.detail.model.InfoData
import com.dratetia.libraries.clinfo.detail.model.RelatedInfo
import com.dratetia.libraries.clinfo.detail.model.RelatedItem
import com.dratetia.libraries.clinfo.detail.model.TaskData
import com.dratetia.libraries.clinfo.net.DataResult
import com.dratetia.libraries.clinfo.model.base.LikeInfo
import com.dratetia.libraries.clinfo.model.info.RelevantTopicItem
import com.dratetia.libraries.clinfo.model.infodetail.post.InfoDetailResult
import com.dratetia.libraries.clinfo.ui.detail.repository.InfoRepository
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationShareViewProvider
import com.dratetia.libraries.clinfo.utils.InfoUtils
import com.dratetia.libraries.clinfo.utils.TemplateResolver
import com.dratetia.libraries.clinfo.widget.ad.AdConfig
import com.dratetia.support.clchelunhelper.event.ClEvent
import com.dratetia.support.clchelunhelper.util.ValueUtils

class CIInfoViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val SHARE_CIRCLE = 1
        const val SHARE_WECHAT = 2
    }

    /**
     * One repository serves every stream and trigger below, so all requests share its state.
     */
    private val repository = InfoRepository()
    /**
     * Holds the latest resolver only; showTemplateInfo replaces it and onCleared destroys it.
     */
    private var templateResolver: TemplateResolver? = null

    private var topicData = MediatorLiveData<InfoState>()
    val infoState: LiveData<InfoState>
        get() = topicData
    val infoAction = MediatorLiveData<InfoAction>()
    val infoRecommend = MediatorLiveData<List<Any>>()
    private val _shareData = MediatorLiveData<Int>()
    val shareData: LiveData<Int>
        get() = _shareData
    val taskData = MediatorLiveData<TaskData>()
    private val _likeData = MediatorLiveData<LikeInfo>()
    val likeData: LiveData<LikeInfo>
        get() = _likeData

    /**
     * The first and second parts of the pair are passed as the two arguments of
     * repository.likeInfo.
     */
    private val likeTrigger = MutableLiveData<Pair<String, Int>>()
    private val shareTrigger = MutableLiveData<Int>()

    init {
        // needReply is read when a result arrives and then reset to true, so a false set by
        // handleForumEvent applies to exactly one emitted InfoState.
        topicData.addSource(repository.infoDetail(), object : Observer<InfoDetailResult> {

            override fun onChanged(result: InfoDetailResult?) {
                topicData.value = InfoState(result?.data, needReply)
                needReply = true
            }

        })
        // dispatchInfo ignores a null info, so a response without info emits no action.
        infoAction.addSource(repository.infoResult(), object : Observer<InfoResponse> {
            override fun onChanged(response: InfoResponse?) {
                dispatchInfo(response?.info, response!!.features)
            }
        })
        infoRecommend.addSource(repository.recommendInfos(), object : Observer<RelatedInfo> {
            override fun onChanged(related: RelatedInfo?) {
                infoRecommend.value = buildRecommendList(related)
            }
        })
        // The same infoResult stream also feeds taskData; the value becomes null when the response
        // is null.
        taskData.addSource(repository.infoResult(), object : Observer<InfoResponse> {
            override fun onChanged(response: InfoResponse?) {
                taskData.value = response?.cwz_task
            }

        })
        _shareData.addSource(shareTrigger, object : Observer<Int> {
            override fun onChanged(shareType: Int?) {
                _shareData.value = shareType
            }

        })
        // switchMap drops the previous like request's LiveData whenever a new pair is set, so only
        // the latest request can update _likeData. Results without data return early, so likeData
        // keeps its last value.
        _likeData.addSource(Transformations.switchMap(likeTrigger, object : Function<Pair<String, Int>, LiveData<DataResult<LikeInfo>>> {
            override fun apply(input: Pair<String, Int>): LiveData<DataResult<LikeInfo>> {
                return repository.likeInfo(input.first, input.second)
            }
        }), object : Observer<DataResult<LikeInfo>> {
            override fun onChanged(result: DataResult<LikeInfo>?) {
                val likeInfo = result?.data ?: return
                _likeData.value = likeInfo
            }

        })
    }

    /**
     * Builds header, meta, auto content and, optionally, related items, then emits code 1004. It
     * emits nothing when json is null, which cannot happen when it is called from dispatchInfo.
     */
    private fun emitAutoContentInfo(info: InfoData, features: List<InfoFeature>?) {
        val result = mutableListOf<Any>()
        val json = info.json
        if (json != null) {
            result.add(HeaderItem())
            val metaItem =
                InfoMetaItem(json["title"]?.toString(), json["ctime"]?.toString(), json["src_name"]?.toString(),
                    json["cate_name"]?.toString(), json["cate_jump"]?.toString())
            result.add(metaItem)
            result.add(AutoContentItem(json["auto_content_url"].toString(), json["auto_content_js"]?.toString()))
            // The related item is added only when the first feature is non-null; an empty list or
            // a null first element skips it.
            if (features?.firstOrNull() != null) {
                result.add(RelatedItem(features))
            }
            infoAction.value = InfoAction(1004, info, result)
        }
    }

    /**
     * The order of checks matters: a non-empty auto_content_url wins over the type. For example,
     * an item of type 2 with such a URL gets code 1004, not 1001. Without a URL, type 2 gives
     * 1001, type 3 gives 1002, and any other type goes through the template path.
     */
    private fun dispatchInfo(info: InfoData?, features: List<InfoFeature>?) {
        if (info == null) {
            return
        }
        val type = InfoUtils.typeOf(info.type)
        val autoUrl = info.json?.get("auto_content_url")?.toString()
        if (!autoUrl.isNullOrEmpty()) {
            emitAutoContentInfo(info, features)
            return
        }
        when (type) {
            2 -> infoAction.value = InfoAction(1001, info)
            3 -> infoAction.value = InfoAction(1002, info)
            else -> showTemplateInfo(info, features)
        }
    }

    /**
     * Resulting order: second-car data or relevant cars, share model, optional ad, optional topic.
     * When related is null the list still holds the share model, plus the ad when a tid exists.
     */
    private fun buildRecommendList(related: RelatedInfo?): List<Any> {
        val list = mutableListOf<Any>()
        val secondCars = related?.second_car
        // When second_car is present, relevant_car is left out even if it is also present.
        if (related != null && secondCars != null) {
            list.add(secondCars)
            list.add(InformationShareViewProvider.ShareModel())
        } else {
            related?.relevant_car?.let {
                list.addAll(it)
            }
            list.add(InformationShareViewProvider.ShareModel())
        }
        // A blank tid such as "  " adds no ad item.
        val tid = AdConfig.getTid()
        if (!tid.isNullOrBlank()) {
            list.add(AdItem(tid))
        }
        related?.relevant_topic?.let {
            list.add(RelevantTopicItem(it))
        }
        return list
    }

    /**
     * The previous resolver is destroyed first, so its callback work does not continue alongside
     * the new one.
     */
    private fun showTemplateInfo(info: InfoData, features: List<InfoFeature>?) {
        templateResolver?.destroy()
        // The local val shadows the field. The callbacks read the field through
        // this@CIInfoViewModel when they run, so they see whichever resolver is current at that
        // time.
        val templateResolver = TemplateResolver(getApplication(), info, object : TemplateResolver.Callback {
            override fun onLoaded(html: String, tid: String) {
                val actionList = mutableListOf<Any>()
                actionList.add(HeaderItem())
                var infoUserItem: InfoUserItem? = null
                // The user item goes both into the list and into InfoAction as a separate
                // argument; it is null there when info has no user.
                if (info.user != null) {
                    infoUserItem = InfoUserItem(info.title, info.ctime, info.user!!)
                    actionList.add(infoUserItem)
                }
                actionList.add(FlashInfoItem(html))
                if (features != null && features.firstOrNull() != null) {
                    actionList.add(RelatedItem(features))
                }
                infoAction.value =
                    InfoAction(1003, info, actionList, this@CIInfoViewModel.templateResolver,
                        infoUserItem)
            }

            // A failed load emits code 1005 with only the header and the optional related item,
            // without any content item.
            override fun onFailed(tid: String) {
                val result = mutableListOf<Any>()
                result.add(HeaderItem())
                if (features != null && features.firstOrNull() != null) {
                    result.add(RelatedItem(features))
                }
                infoAction.value = InfoAction(1005, info, result)
            }
        })
        // The field is assigned before load(), so a callback that fires during load() already sees
        // the new resolver.
        this.templateResolver = templateResolver
        templateResolver.load()
    }

    /**
     * Sets likeTrigger, which starts repository.likeInfo through the switchMap in init.
     */
    fun setAdTrigger(like: Pair<String, Int>) {
        likeTrigger.value = like
    }

    /**
     * The value is relayed unchanged to shareData.
     */
    fun triggerShare(shareType: Int) {
        shareTrigger.value = shareType
    }

    private val reportUrlTrigger = MutableLiveData<String>()
    /**
     * Each reported URL starts a new reportAction request. The map passes every result through
     * ErrorRaisingFunction, and this runs only while reportUrlData has an active observer.
     */
    val reportUrlData = Transformations.map<Resource<Unit>, Unit>(
        Transformations.switchMap(reportUrlTrigger, object : Function<String, LiveData<Resource<Unit>>> {
            override fun apply(input: String): LiveData<Resource<Unit>> {
                return repository.reportAction(input)
            }
        }), ErrorRaisingFunction())


    /**
     * The value is not stored here; each read calls repository.shareInfo() again.
     */
    val infoShareData: LiveData<ExtraInfo>
        get() {
            return repository.shareInfo()
        }

    fun reportUrl(url: String) {
        val fixedUrl = if (url.startsWith("http")) {
            url
        } else {
            "http://$url"
        }
        reportUrlTrigger.value = fixedUrl
    }

    /**
     * The shareCircle call on infoId goes to ValueUtils.withValueOrElse, with a shareWechat call
     * on infoTid as the fallback block; from is passed to both.
     */
    fun requestFollow(infoId: String?, infoTid: String?, from: String? = null) {
        ValueUtils.withValueOrElse(infoId, { repository.shareCircle(it, from) }) {
            ValueUtils.withValue(infoTid) { repository.shareWechat(it, from) }
        }
    }

    fun requestInfoAction(action: String?) {
        repository.sendInfoAction(action)
    }

    // 关注
    private val followTrigger = MutableLiveData<String>()
    private val unFollowTrigger = MutableLiveData<String>()
    /**
     * Each new uid replaces the previous follow request's LiveData; unFollow works the same way
     * with unFollowTrigger.
     */
    val follow = Transformations.switchMap(followTrigger, object : Function<String, LiveData<ExtraInfo>> {
        override fun apply(input: String): LiveData<ExtraInfo> {
            return repository.follow(input)
        }
    })!!
    val unFollow = Transformations.switchMap(unFollowTrigger, object : Function<String, LiveData<ExtraInfo>> {
        override fun apply(input: String): LiveData<ExtraInfo> {
            return repository.unFollow(input)
        }
    })!!

    fun triggerUnFollow(uid: String) {
        unFollowTrigger.value = uid
    }

    private val admireTrigger = MutableLiveData<ClEvent>()
    /**
     * Passes each ClEvent through unchanged, so observers of admireData receive exactly what
     * triggerAdmire set.
     */
    val admireData = Transformations.map<ClEvent, ClEvent>(admireTrigger, IdentityFunction())

    fun triggerAdmire(event: ClEvent) {
        admireTrigger.value = event
    }

    fun loadInfoDetail(tid: String) {
        repository.loadInfo(tid)
    }

    fun triggerFollow(uid: String) {
        followTrigger.value = uid
    }

    private val adTrigger = MutableLiveData<String>()
    /**
     * Only the result for the most recent tid set through triggerAdmCheck reaches adCheck
     * observers.
     */
    val adCheck = Transformations.switchMap(adTrigger, object : Function<String, LiveData<Boolean>> {
        override fun apply(input: String): LiveData<Boolean> {
            return repository.checkAdByTid(input)
        }
    })

    fun triggerAdCheck(tid: String) {
        adTrigger.value = tid
    }

    /**
     * Destroys the resolver stored last; any earlier ones were already destroyed in
     * showTemplateInfo.
     */
    override fun onCleared() {
        super.onCleared()
        templateResolver?.destroy()
    }

    /**
     * A failed Resource calls throwError from inside the map, during LiveData dispatch; a
     * successful one maps to Unit.
     */
    private class ErrorRaisingFunction : Function<Resource<Unit>, Unit> {
        override fun apply(input: Resource<Unit>) {
            if (!input.isSuccess) {
                input.throwError()
            }
        }
    }

    private class IdentityFunction : Function<ClEvent, ClEvent> {
        override fun apply(input: ClEvent): ClEvent {
            return input
        }
    }

    private val toolbarAnim = MutableLiveData<Int?>()
    /**
     * This is false only between handleForumEvent and the next emitted InfoState.
     */
    private var needReply = true

    /** The screen's names for the item's load state, its topic, pushed task, action, recommendations and share popup. */
    fun infoStatus(): LiveData<ClResource<Any>> = repository.infoStatus()

    fun topicData(): LiveData<InfoState> = infoState

    fun pushData(): LiveData<TaskData> = taskData

    fun infoAction(): LiveData<InfoAction> = infoAction

    fun recommendList(): LiveData<List<Any>> = infoRecommend

    fun toolbarAnim(): LiveData<Int?> = toolbarAnim

    fun loadInfo(infoId: String?, tid: String?) {
        repository.loadInfo(infoId, tid)
    }

    fun loadTopic(tid: String?) {
        repository.loadTopic(tid)
    }

    fun loadListData(infoId: String?) {
        repository.loadRelated(infoId)
    }

    /** A reply was sent to this topic elsewhere: its topic is read again (the reply count), its replies are not. */
    fun handleForumEvent(event: ForumEvent) {
        // Events without mTid are ignored. Before any topic is loaded, topicData has no tid, so no
        // non-null tid matches.
        val tid = event.mTid ?: return
        if (tid == topicData.value?.data?.topic?.tid) {
            // The flag is set before loadTopic, so the InfoState produced by this reload carries
            // false.
            needReply = false
            repository.loadTopic(tid)
        }
    }
}
