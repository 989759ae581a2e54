package com.dratetia.support.ad.load

/** Where a load takes its ads from: [Network] asks the ad server each time. */
enum class AdLoadStrategy : LoadStrategy {
    Network
}
