package com.dratetia.libraries.clinfo.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager

/** The news rows' picture loading and link opening (links go to the app, which opens its pages and web pages). */
object InfoUtils {
    @JvmStatic
    fun loadImage(view: ImageView, url: String?) {
        Glide.with(view.context).load(url).into(view)
    }

    @JvmStatic
    fun openUrl(context: Context, url: String) {
        CourierManager.getInstance().getClient(AppCourierClient::class.java)?.openUrl(context, url, "")
    }

    /** A news item's kind: 2 one the app cannot show, 3 an outside link, anything else one drawn from the template. */
    @JvmStatic
    fun typeOf(type: String?): Int = type?.toIntOrNull() ?: 0
}
