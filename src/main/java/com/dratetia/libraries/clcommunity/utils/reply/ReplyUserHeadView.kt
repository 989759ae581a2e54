package com.dratetia.libraries.clcommunity.utils.reply

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.UserInfo

/** A reply's head: its author's name, marked when certified. */
class ReplyUserHeadView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun update(user: UserInfo?, model: ReplyToMeModel, isAuth: Boolean) {
        val nick = findViewById<TextView>(R.id.reply_user_nick)
        nick.text = user?.nick ?: model.uid
        findViewById<TextView>(R.id.reply_user_auth).visibility = if (isAuth) VISIBLE else GONE
    }
}
