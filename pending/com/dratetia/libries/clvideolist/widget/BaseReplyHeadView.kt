/*
 * A horizontal reply header row that shows the reply author through the inner user head view and
 * lets the user like or unlike the reply. update() passes the user and reply to the head view and
 * wires the like button. A click goes through LoginHelper.login first, and only its success
 * callback runs toggleAdmire. That step calls the view model, flips the flag, adjusts the count
 * and rebinds the button. The reply model is changed in place, so a later bindAdmire with the same
 * model shows the new state.
 */
package com.dratetia.libries.clvideolist.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.helper.LoginHelper
import com.dratetia.libries.clvideolist.model.UserInfo
import com.dratetia.libries.clvideolist.vm.VideoReplyViewModel
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

open class BaseReplyHeadView : LinearLayout {

    private lateinit var userHead: ReplyUserHeadView
    protected lateinit var admire: TextView
    /**
     * Must be assigned before the first like, because toggleAdmire calls it when liking and an
     * unassigned lateinit property throws.
     */
    lateinit var onLike: (v: View) -> Unit

    /**
     * Every constructor repeats the same inflate and lookups, so userHead and admire are set
     * whichever constructor the inflater or calling code uses.
     */
    constructor(context: Context?) : super(context) {
        View.inflate(this.context, R.layout.cl_video_reply_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        userHead = findViewById(R.id.replyUserHead)
        admire = findViewById(R.id.admire)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(this.context, R.layout.cl_video_reply_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        userHead = findViewById(R.id.replyUserHead)
        admire = findViewById(R.id.admire)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(this.context, R.layout.cl_video_reply_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        userHead = findViewById(R.id.replyUserHead)
        admire = findViewById(R.id.admire)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(this.context, R.layout.cl_video_reply_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        userHead = findViewById(R.id.replyUserHead)
        admire = findViewById(R.id.admire)
    }

    @SuppressLint("SetTextI18n")
    open fun update(u: UserInfo?, m: ReplyToMeModel, viewModel: VideoReplyViewModel, replyAuth: Boolean) {
        userHead.update(u, m, replyAuth)
        // The listener captures this m and viewModel, so binding another model replaces it rather
        // than adding a second one.
        admire.setOnClickListener { onAdmireClick(m, viewModel, it) }
    }

    fun bindAdmire(m: ReplyToMeModel) {
        admire.text = m.admires
        // Only the value 1 shows the button as selected; any other value shows it unselected.
        admire.isSelected = m.admired == 1
    }

    fun bindUser(userInfo: UserInfo?) {
        userHead.bindUser(userInfo)
    }

    private fun onAdmireClick(m: ReplyToMeModel, viewModel: VideoReplyViewModel, view: View) {
        LoginHelper.login(context, object : LoginHelper.LoginCallback {
            override fun onSuccess() {
                toggleAdmire(m, viewModel, view)
            }
        })
    }

    private fun toggleAdmire(m: ReplyToMeModel, viewModel: VideoReplyViewModel, view: View) {
        // 修改为喜欢
        if (m.admired == 0) {
            // onLike is called only on the like path, not when cancelling.
            this.onLike(view)
            viewModel.admire(m.tid, m.pid)
        } else {
            viewModel.cancelAdmire(m.tid, m.pid)
        }

        // Turns 0 into 1 and 1 into 0.
        m.admired = 1 - m.admired
        // A null count is read as "0", and a count that does not parse also falls back to 0.
        val value = try {
            (m.admires ?: "0").toInt()
        } catch (e: NumberFormatException) {
            0
        }
        // Example: liking with "5" gives 6, while unliking with "0" gives -1, which the next line
        // clamps to "0".
        val newValue = value + if (m.admired == 1) 1 else -1
        m.admires = (if (newValue > 0) newValue else 0).toString()

        bindAdmire(m)
    }

}
