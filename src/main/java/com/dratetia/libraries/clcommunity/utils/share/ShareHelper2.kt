package com.dratetia.libraries.clcommunity.utils.share

import android.app.Activity
import android.os.Bundle
import com.dratetia.clshare.api.DratetiaShareCallback
import com.dratetia.clshare.api.DratetiaShareClient
import com.dratetia.clshare.model.DratetiaShareContent
import com.dratetia.clshare.sdk.ShareCallbacks
import com.dratetia.clshare.sdk.ShareChannel
import com.dratetia.clshare.sdk.ShareContentProvider

/**
 * The community screens' share helper: shares what the provider gives for a channel through the
 * share client and tells the callback how it went.
 */
open class ShareHelper2(private val activity: Activity) {
    private var provider: ShareContentProvider? = null
    private var callback: ShareCallbacks.ShareCallback? = null

    fun setProvider(provider: ShareContentProvider) {
        this.provider = provider
    }

    fun setCallback(callback: ShareCallbacks.ShareCallback) {
        this.callback = callback
    }

    /** The screen goes away: nothing more is reported to it. */
    fun release() {
        provider = null
        callback = null
    }

    fun share(channel: ShareChannel) {
        val data = provider?.createShareData(channel) ?: return
        val content = DratetiaShareContent()
        content.title = data.title
        content.content = data.content
        content.link = data.webpageUrl
        content.imageUrl = data.pic
        callback?.onSharing(channel)
        DratetiaShareClient.getInstance().share(activity, channel.clientChannel, content, object : DratetiaShareCallback {
            override fun onComplete(bundle: Bundle?) {
                callback?.onSuccess(channel)
            }

            override fun onError(errorCode: Int, message: String?) {
                callback?.onFailure(channel)
            }

            override fun onCancel() {
                callback?.onCancel(channel)
            }
        })
    }
}
