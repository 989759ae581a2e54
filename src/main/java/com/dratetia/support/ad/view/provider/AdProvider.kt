package com.dratetia.support.ad.view.provider

import android.view.ViewGroup
import com.dratetia.support.ad.data.AdData2

/**
 * Draws one kind of ad in an ad view: the view asks each of its providers whether it handles the ad,
 * inflates that provider's layout into itself and lets it fill the layout.
 */
interface AdProvider {
    val layoutId: Int

    fun isHandleByMe(ad: AdData2): Boolean

    fun setupView(parent: ViewGroup, ad: AdData2)

    fun onScreen() {
    }

    fun offScreen() {
    }
}
