/*
 * A started service that refreshes the locally stored question tags. Each start command, unless a
 * load is already running, posts a download message to the handler. The handler checks how much
 * time has passed since the last request and the saved server update time, or whether the local
 * tag table is empty, and then calls the API. The response callback records both timestamps,
 * copies the list and posts an insert message, which saves the tags on a new thread. The handler,
 * the callback and the save thread all share mIsLoading.
 */
package com.dratetia.libraries.clcommunity.ui.send

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.dratetia.libraries.clcommunity.api.ApiDratetiaBranonexCn
import com.dratetia.libraries.clcommunity.db.QuestionTagDao
import com.dratetia.libraries.clcommunity.model.question.QuestionTagModel
import com.dratetia.libraries.clcommunity.utils.prefs.question.QuestionTagPrefs
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceQuestionTag : Service() {
    companion object {
        private const val sTYPE_DOWNLOADING = 0x01
        private const val sTYPE_INSERT = 0x02
        /**
         * In seconds: 6 * 60 * 60 = 21600, six hours, matching the second-based timestamps below.
         */
        private const val TIME_LIMIT = 6 * 60 * 60L
    }

    private lateinit var mApiDratetiaBranonexCn: ApiDratetiaBranonexCn
    /**
     * Set true only when a request starts and cleared on failure, on a null or empty list, or
     * after saving; onStartCommand reads it to skip overlapping downloads.
     */
    @Volatile private var mIsLoading = false
    /**
     * Assigned in the response callback before sTYPE_INSERT is posted, so the insert branch reads
     * a filled list.
     */
    private lateinit var mListBeen: ArrayList<QuestionTagModel.DataBean.ListBean>
    internal var mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == sTYPE_DOWNLOADING) {
            val now = System.currentTimeMillis() / 1000 // 单位：秒
            val last = QuestionTagPrefs.getLastRequestTime(this)
            // 距离上次请求超过6个小时且当前时间不早于服务器返回的更新时间，或本地没有标签
            val saveTime = QuestionTagPrefs.getServerUpdateTime(this)
            val interval: Long = now - last
            val compareTime: Long = now - saveTime
            // && binds tighter than ||, so an empty tag table forces a request whatever the
            // timestamps; e.g. a last request 22000 s ago with the server time passed requests,
            // 10000 s ago does not.
            if (interval >= TIME_LIMIT && compareTime >= 0 || QuestionTagDao.getInstance().getAllTags().isEmpty()) {
                mIsLoading = true
                requestData()
            }
        } else if (msg.what == sTYPE_INSERT) {
            // The write runs off the handler's thread, and the flag is reset only after saveTags
            // returns.
            val save = Thread(Runnable {
                QuestionTagDao.getInstance().saveTags(mListBeen)
                mIsLoading = false
            })
            save.start()
        }
        true
    })

    override fun onCreate() {
        super.onCreate()
        mApiDratetiaBranonexCn = CLData.create(ApiDratetiaBranonexCn::class.java)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!mIsLoading) {
            mHandler.sendEmptyMessage(sTYPE_DOWNLOADING)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun requestData() {
        mApiDratetiaBranonexCn.getQuestionTags(QuestionTagPrefs.getServerUpdateTime(this)).enqueue(object : Callback<QuestionTagModel?> {
            override fun onResponse(call: Call<QuestionTagModel?>, response: Response<QuestionTagModel?>) {
                val body = response.body()
                val data = body?.data
                val list = data?.list
                if (list == null){
                    mIsLoading = false
                    return
                }
                if (list.isEmpty()) {
                    mIsLoading = false
                }
                // Recorded only when the body carries a list, so failures and null lists do not
                // delay the next attempt by six hours.
                QuestionTagPrefs.setLastRequestTime(this@ServiceQuestionTag, System.currentTimeMillis() / 1000)
                val data1 = body?.data
                if (data1 != null) {
                    QuestionTagPrefs.setServerUpdateTime(this@ServiceQuestionTag, data1.server_updatetime)
                }
                mListBeen = ArrayList()
                mListBeen.addAll(list)
                mHandler.sendEmptyMessage(sTYPE_INSERT)
            }

            override fun onFailure(call: Call<QuestionTagModel?>, t: Throwable) {
                mIsLoading = false
            }
        })
    }

}
