/*
 * Binds one user record to a head image: it installs a click action and draws the user's identity
 * logo over the inherited head image. A click opens the user page through the Courier router,
 * keyed by uid, when headUrl is blank; otherwise it opens headUrl through ClInfoUtils. Each call
 * replaces any earlier click listener.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo
import com.dratetia.libraries.clinfo.utils.ClInfoUtils
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.support.clchelunhelper.utils.StringHelper
import com.dratetia.support.courier.Courier
import com.dratetia.support.courier.CourierRequest
import com.dratetia.support.image.ImageLoader2
import com.dratetia.support.image.ImageRequest

class ClHeadImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PersonHeadImageView(context, attrs, defStyleAttr) {

    fun bindUser(user: ClInfoUserInfo) {
        // 链接为空时进入用户页，否则打开该链接
        setOnClickListener { v ->
            if (user.headUrl.isNullOrBlank()) {
                val bundle = Bundle()
                bundle.putString("extra_uid", user.uid)
                Courier.getInstance()
                    .startActivity(v.context, CourierRequest.CourierRequestBuilder()
                        .module("main")
                        .target("user")
                        .extras(bundle)
                        .build())
            } else {
                ClInfoUtils.openUrl(v.context, user.headUrl)
            }
        }

        // The logo goes into headImageView, which comes from the parent class, and not into this
        // view itself.
        StringHelper.ifNotEmpty(user.userIdentity?.logo) {
            ImageLoader2.displayImage(
                context, ImageRequest.ImageRequestBuilder()
                    .url(it)
                    .into(headImageView).build()
            )
        }
    }

}
