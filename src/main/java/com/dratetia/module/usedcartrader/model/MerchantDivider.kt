package com.dratetia.module.usedcartrader.model

/** The merchant page's divider is the title row of its cars. */
typealias MerchantDivider = MerchantCarSourceTitle
