/*
 * Opens the profile of the first reply's author, using the same "extra_uid" key and main/user
 * route as AskUserClickListener. A null or empty replys list sends a null uid, matching the null
 * nick and avatar the row then shows.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.os.Bundle
import android.view.View
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.support.courier.Courier
import com.dratetia.support.courier.Route

internal class ReplyUserClickListener(val model: MainTopicModel, val holder: AnswerProvider.Holder) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putString("extra_uid", model.replys?.getOrNull(0)?.user?.uid)
        Courier.getInstance().startActivity(CommunityUtils.getActivity(holder), Route.Builder().host("main").path("user").extras(bundle).build())
    }
}
