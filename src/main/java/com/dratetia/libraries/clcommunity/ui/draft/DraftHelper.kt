package com.dratetia.libraries.clcommunity.ui.draft

import android.content.Intent
import androidx.fragment.app.Fragment
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.dratetia.libraries.clcommunity.ui.send.ForumReplyActivity
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.Courier

/** Opens a draft of the draft box to go on writing it. */
object DraftHelper {

    /** The state the reply screen keeps its unsent replies in. */
    private const val STATE_REPLY_KEPT = 16

    /**
     * A reply (kept by the reply screen, or answering a topic) opens the reply screen; a new topic
     * opens the app's new-topic screen.
     */
    @JvmStatic
    fun editDraft(fragment: Fragment, model: ForumDraftModel) {
        val context = fragment.context ?: return
        if (model.state == STATE_REPLY_KEPT || !model.tid.isNullOrEmpty()) {
            fragment.startActivity(Intent(context, ForumReplyActivity::class.java).putExtra("id", model.id))
        } else {
            Courier.getInstance().create(AppCourierClient::class.java)?.enterForumSendTopicActivity(context, null)
        }
    }
}
