package com.dratetia.libraries.clinfo.detail.model

/** A news item's text, as the template made it. */
class FlashInfoItem(val html: String)
