package com.dratetia.libries.clvideolist.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.model.UserInfo

/** The head of a post or reply of a video: its author's name, marked when it is the video's author. */
class ReplyUserHeadView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val nick: TextView by lazy { findViewById<TextView>(R.id.cl_video_reply_nick) }

    fun update(user: UserInfo?, model: ReplyToMeModel, isAuth: Boolean) {
        nick.text = user?.nick ?: model.uid
        findViewById<View>(R.id.cl_video_reply_auth).visibility = if (isAuth) View.VISIBLE else View.GONE
    }

    fun updateNick(user: UserInfo?) {
        user?.nick?.let { nick.text = it }
    }
}
