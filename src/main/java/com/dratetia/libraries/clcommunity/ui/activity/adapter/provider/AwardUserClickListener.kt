/*
 * Opens the user page for one UserInfo: onClick puts info.uid into a Bundle as "extra_uid" and has
 * Courier start the route built from module "main" and path "user", using the clicked view's
 * context.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import android.os.Bundle
import android.view.View

import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.support.courier.Courier
import com.dratetia.support.courier.CourierUri

internal class AwardUserClickListener(private val info: UserInfo) : View.OnClickListener {

    override fun onClick(v: View) {
        val bundle = Bundle()
        bundle.putString("extra_uid", info.uid)
        Courier.getInstance().startActivity(
                v.context,
                CourierUri.Builder().module("main").path("user").extras(bundle).build()
        )
    }
}
