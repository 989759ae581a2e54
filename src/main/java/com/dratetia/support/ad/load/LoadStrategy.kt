package com.dratetia.support.ad.load

/** How a slot's ads are loaded; {@link AdLoadManager} takes it with each load. */
interface LoadStrategy {

    object LoadStrategies {
        @JvmField
        val DEFAULT: LoadStrategy = object : LoadStrategy {}
    }
}
