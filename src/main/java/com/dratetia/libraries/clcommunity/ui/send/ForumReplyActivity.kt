/*
 * A reply editor bound to a draft id taken from the intent. It loads the stored draft, or a new
 * one, into a RichEditText, and the toolbar OK item sends it through SyncReplyTask. When the
 * activity is destroyed, the draft is saved or deleted in the forum database and a
 * DraftChangeEvent is posted. Two flags control that save: isAvoid is set while a send is pending
 * and cleared on failure, and needUpdate is cleared only by a successful send.
 */
package com.dratetia.libraries.clcommunity.ui.send

import android.text.TextUtils
import com.dratetia.libraries.clcommunity.CommunityManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clui.tips.TipsToast
import com.dratetia.libraries.clui.text.RichEditText
import com.dratetia.support.clchelunhelper.reply.ReplyMsgView
import com.dratetia.support.clchelunhelper.utils.TextFormatUtil
import com.branonex.libries.send.courier.SendServiceAgent
import com.branonex.libries.send.db.ForumDBTools
import com.branonex.libries.send.draft.Utils
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.send.model.callback.FailModel
import com.branonex.libries.send.model.callback.SuccessModel
import com.branonex.libries.send.service.SyncReplyTask
import com.branonex.libries.send.service.call.SendCallBack
import com.branonex.libries.topic.event.DraftChangeEvent
import org.greenrobot.eventbus.EventBus

/**
 * 社区回复界面
 */
open class ForumReplyActivity : BaseActivity() {
    lateinit var msgView: ReplyMsgView
    lateinit var editText: RichEditText
    private lateinit var task: SyncReplyTask
    lateinit var draftModel: ForumDraftModel
    /**
     * Stays true until a send succeeds; once false, onDestroy no longer writes the draft back.
     */
    private var needUpdate = true
    private var isAvoid: Boolean = false
    private lateinit var dbTools: ForumDBTools

    override fun getLayoutId(): Int {
        return R.layout.clcom_draft_reply
    }

    override fun init() {
        msgView = findViewById(R.id.reply_msg_view)
        editText = findViewById(R.id.reply_content_tv)
        msgView.handleView(4)

        task = SyncReplyTask(this)

        toolbar?.title = "回复"
        val id = intent.getIntExtra("id", -1)
        // msgView and task are already set before this early return, so onDestroy can still
        // release msgView while skipping the draft work through its isInitialized check.
        if (id == -1) {
            finish()
            return
        }
        toolbar?.inflateMenu(R.menu.cs_send_topic_menu)
        toolbar?.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.cs_menu_ok_btn) {
                // A null original text becomes an empty string; trimming chars <= ' ' strips
                // spaces and control characters at both ends, like Java's String.trim.
                val content = editText.originalText?.toString() ?: ""
                draftModel.setContent(content.trim { it <= ' ' })

                // If checkContent rejects the text, nothing is sent and isAvoid keeps its previous
                // value.
                if (Utils.checkContent(this, draftModel.getContent(), null, null)) {
                    // Set once the content passes checkContent, so leaving while a send is under
                    // way does not store the draft; a failed send clears it again.
                    isAvoid = true
                    task.sendReply(draftModel, object : SendCallBack<SuccessModel> {
                        override fun onStart(draftModel: ForumDraftModel) {
                            tipDialog.showLoading("正在发表...")
                        }

                        override fun onSuccess(data: SuccessModel) {
                            this@ForumReplyActivity.onSuccess(data)
                        }

                        override fun onFail(data: FailModel) {
                            this@ForumReplyActivity.onFail(data)
                        }

                        override fun onEmpty() {}

                    })
                }
            }
            // Returning true consumes every menu click, not only the OK item.
            true
        }

        // The listener above reads draftModel only on a later click, so assigning it here is early
        // enough; setId gives a freshly created model the intent id.
        draftModel = CommunityManager.draftProvider().findDraft(id) ?: ForumDraftModel()
        draftModel.setId(id)
        editText.setText(TextFormatUtil.strAvoidNull(draftModel.getContent()))

        msgView.setEditTextForEmotion(editText)
    }

    override fun onDestroy() {
        if (this::draftModel.isInitialized) {
            // The draft is kept on exit only if no send is under way and no send succeeded.
            if (!isAvoid && needUpdate) {
                // Passes 16 as the state stored with the draft.
                fillForumDraftModel(16)
            }
            // Posted whenever a draft model exists, whether it was just saved, deleted, skipped
            // after a send, or left as it was.
            val event = DraftChangeEvent()
            event.setDraftId(draftModel.getId())
            EventBus.getDefault().post(event)
        }
        msgView.onDestory()
        super.onDestroy()
    }

    private fun fillForumDraftModel(state: Int) {

        // Whitespace-only text removes any stored draft for this id instead of saving an empty
        // one.
        if (isEmpty()) {
            getForumDbTool().deleteDraft(draftModel.getId())
        } else {
            updateReply(state)
            getForumDbTool().saveDraft(draftModel)

        }
    }
    /**
     * 更新回复数据
     */
    private fun updateReply(state: Int) {
        val txt = editText.originalText.toString()
        draftModel.setContent(txt.trim { it <= ' ' })
        draftModel.setUpdateTime(System.currentTimeMillis())
        draftModel.setState(state)
    }

    /**
     * Fetches the DB helper from SendServiceAgent on first use and reuses the same instance
     * afterwards.
     */
    fun getForumDbTool(): ForumDBTools {
        if (!this::dbTools.isInitialized) {
            dbTools = SendServiceAgent.getForumDbTool(this)
        }
        return dbTools
    }

    /**
     * 帖子内容是否为空
     *
     */
    private fun isEmpty(): Boolean {
        val txt = editText.originalText.toString()
        return TextUtils.isEmpty(txt.trim())
    }

    /**
     * finish leads to onDestroy, where needUpdate being false skips the save but the
     * DraftChangeEvent is still posted.
     */
    private fun onSuccess(model: SuccessModel) {
        needUpdate = false
        finish()
    }

    private fun onFail(model: FailModel?) {
        // Clearing isAvoid lets the draft be saved again if the user leaves after a failed send.
        isAvoid = false
        tipDialog.dismiss()
        if (model != null) {
            TipsToast.showError(this, model.msg)
        }
    }
}
