package com.dratetia.libraries.clinfo.detail.model

class AdItem(val tid: String)
