package com.dratetia.libraries.clinfo.detail.model

/** A news item shown from its own page. */
class AutoContentItem(val url: String, val js: String?)
