package com.dratetia.libraries.clinfo.detail.model

/** The top row of a news item. */
class HeaderItem
