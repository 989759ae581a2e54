package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratetia.libraries.clcommunity.api.CommunityApi
import com.dratetia.libraries.clcommunity.model.BaseResponse
import com.dratetia.libraries.clui.tips.TipsToast
import com.dratetia.support.network.ApiServiceFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * What picking a forum in the forum lists does, by the screen's handle type: 2 moves the topic into
 * it, 3 hands the choice back ("action_forum_send_topic"), any other opens the forum by its link.
 */
object ForumPicker {

    fun pick(context: Context, fid: String, name: String?, carType: Int, handleType: Int, tid: String?) {
        when (handleType) {
            2 -> moveTopic(context, fid, tid)
            3 -> {
                val intent = Intent("action_forum_send_topic")
                val bundle = Bundle()
                bundle.putInt("tag_bar_type", carType)
                bundle.putString("tag_forum_id", fid)
                bundle.putString("tag_topic_name", name)
                intent.putExtra("tag_bundle_forum", bundle)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            else -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("dratetia://forum/$fid")))
        }
    }

    private fun moveTopic(context: Context, fid: String, tid: String?) {
        tid ?: return
        val app = context.applicationContext
        ApiServiceFactory.create(CommunityApi::class.java).moveTopic(fid, tid).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                val body = response.body()
                if (body != null && body.code == 1) {
                    TipsToast.show(app, "帖子移动成功")
                    LocalBroadcastManager.getInstance(app)
                            .sendBroadcast(Intent("action_topic_move").putExtra("action_topic_tid", tid))
                } else {
                    TipsToast.showError(app, body?.msg ?: "帖子移动失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                TipsToast.showError(app, "帖子移动失败")
            }
        })
    }
}
