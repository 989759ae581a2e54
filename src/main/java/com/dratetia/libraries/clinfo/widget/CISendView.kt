package com.dratetia.libraries.clinfo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.branonex.drivingtest.ui.bbs.forum.helper.ReplyValidator
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.ui.detail.repository.ReplyRepository
import com.dratetia.libraries.clui.tips.TipsToast
import com.dratetia.support.clchelunhelper.model.forum.TopicModel
import com.dratetia.support.clchelunhelper.post.event.AddReplyEvent
import org.greenrobot.eventbus.EventBus

/**
 * The bar under a news item: a reply box with its send button, and the reply count, which the screen makes
 * scroll to the replies. A reply with no text is refused as the app's replies are; a sent reply is handed to
 * the screen as an AddReplyEvent.
 */
class CISendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val input: EditText
    private val replyCount: TextView
    private val mReplyLayout: View
    private var topic: TopicModel? = null
    private var owner: FragmentActivity? = null
    private val repository = ReplyRepository()

    init {
        LayoutInflater.from(context).inflate(R.layout.clinfo_send_view, this, true)
        input = findViewById(R.id.ci_send_input)
        replyCount = findViewById(R.id.ci_send_reply_count)
        mReplyLayout = findViewById(R.id.ci_send_reply_layout)
        findViewById<View>(R.id.ci_send_button).setOnClickListener { send() }
    }

    fun bindTopic(topic: TopicModel) {
        this.topic = topic
        replyCount.text = topic.posts ?: "0"
    }

    fun setViewModel(activity: FragmentActivity) {
        owner = activity
    }

    fun getMReplyLayout(): View = mReplyLayout

    private fun send() {
        val tid = topic?.tid ?: return
        val activity = owner ?: return
        val content = input.text.toString()
        if (!ReplyValidator.checkReply(context, content, null, null)) {
            return
        }
        repository.sendReply(tid, content.trim()).observe(activity) { reply ->
            if (reply == null) {
                TipsToast.showError(context, "回复失败")
            } else {
                input.setText("")
                EventBus.getDefault().post(AddReplyEvent(reply))
            }
        }
    }
}
