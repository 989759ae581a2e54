package com.dratetia.support.ad.data

/** An ad slot's entry: a paid ad, or the app's own content shown in the slot. */
enum class AdType {
    Ad, NonAd
}
