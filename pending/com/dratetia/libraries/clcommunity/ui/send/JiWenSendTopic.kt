/*
 * Sets up the shared posting fragment for question topics. It hides the title row and reads an
 * argument that decides whether to open the question home after posting. Before each send it adds
 * fixed request parameters. On success it marks the post published, posts SendSuccessEvent on the
 * default EventBus, may route to the question host, and then runs the parent's success handling.
 */
package com.dratetia.libraries.clcommunity.ui.send

import android.view.View
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.SendSuccessEvent
import com.dratetia.support.clutils.utils.FragmentUtils
import com.dratetia.support.courier.Courier
import com.dratetia.support.courier.route.RouteBuilder
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.send.model.callback.SuccessModel
import com.branonex.libries.send.service.call.ParamsInterceptor
import com.branonex.libries.send.service.SendTask
import com.branonex.libries.topic.fragment.NormalSyncFragment
import org.greenrobot.eventbus.EventBus

class JiWenSendTopic : NormalSyncFragment() {

    override fun initViews() {
        topicTitle.visibility = View.GONE
        topicLine.visibility = View.GONE

        contentInput.setTextHint("输入问题")
        publishView.setType(29)

        isSmallVideo2()
        // If there are no arguments or the key is absent, the value is false, so the question home
        // opens only when the caller sets TAG_OPEN_QUESTION_HOME to true.
        openQuestionHome = arguments?.getBoolean(TAG_OPEN_QUESTION_HOME, false) ?: false
    }

    protected override fun onSuccess(successModel: SuccessModel) {
        published = true
        EventBus.getDefault().post(SendSuccessEvent(null))

        // The finishing check stops navigation from starting while the fragment is being torn
        // down.
        if (openQuestionHome && !FragmentUtils.isFinishing(this)) {
            Courier.getInstance()
                .startActivity(context, RouteBuilder().host("question").build())
        }
        super.onSuccess(successModel)
    }

    protected override fun getTypeCode(): Int {
        return 3
    }

    protected override fun getAllowedTypes(): IntArray {
        return intArrayOf(3)
    }

    protected override fun setupTask(task: SendTask<SuccessModel>) {
        task.setParamsInterceptor(object : ParamsInterceptor {
            override fun intercept(model: ForumDraftModel, pars: MutableMap<String, String>) {
                pars.put("pub", "1")

                // isSmallVideo() is read each time the interceptor runs, so classifty follows the
                // state at send time rather than at view setup.
                if (this@JiWenSendTopic.isSmallVideo()) {
                    pars.put("classifty", "11")
                } else {
                    pars.put("classifty", "2")
                }
            }
        })
    }

    protected override fun getMenuId(): Int {
        return R.menu.clcom_question_topic_menu
    }

    private var openQuestionHome: Boolean = false

    companion object {

        const val TAG_OPEN_QUESTION_HOME: String = "tag_open_question_home"
    }
}
