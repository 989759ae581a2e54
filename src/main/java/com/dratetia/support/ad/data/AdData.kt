package com.dratetia.support.ad.data

/** The ad library's entries are one class: its loaders and views name it AdData. */
typealias AdData = AdData2
