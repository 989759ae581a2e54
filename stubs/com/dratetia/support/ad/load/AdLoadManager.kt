package com.dratetia.support.ad.load

import android.os.Handler
import android.os.Looper
import com.dratetia.support.ad.view.AdViewLifecycle

/**
 * Stand-in for the ad library's loader, which asks the maker's ad server and the ad suppliers'
 * SDKs for the ads of slot ids. Ad services are not rebuilt here: every load ends, on the main
 * thread, with no ad (onLoadEmpty), and a view that loaded hides itself as it does when empty.
 */
object AdLoadManager {

    object AdLoadDispatcher {
        private val handler = Handler(Looper.getMainLooper())
        private val pending = HashMap<Any, Runnable>()

        fun load(
            ids: Array<String>,
            loadStrategy: LoadStrategy,
            updateCache: Boolean,
            forceShow: Boolean,
            owner: Any,
            listener: AdLoader
        ) {
            unregister(owner)
            val answer = Runnable {
                pending.remove(owner)
                listener.onLoadEmpty()
                (owner as? AdViewLifecycle)?.hideIfEmpty()
            }
            pending[owner] = answer
            handler.post(answer)
        }

        /** Drops the owner's load that has not answered yet. */
        fun unregister(owner: Any) {
            pending.remove(owner)?.let { handler.removeCallbacks(it) }
        }
    }
}
