/*
 * Opens the profile of the user who asked the topic. On click it puts the asker's uid under
 * "extra_uid" and routes to host "main", path "user". The activity is resolved through the holder,
 * and a null user sends a null uid.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.os.Bundle
import android.view.View
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.support.courier.Courier
import com.dratetia.support.courier.Route

internal class AskUserClickListener(val model: MainTopicModel, val holder: AnswerProvider.Holder) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putString("extra_uid", model.user?.uid)
        Courier.getInstance().startActivity(CommunityUtils.getActivity(holder), Route.Builder().host("main").path("user").extras(bundle).build())
    }
}
