package com.dratetia.libraries.clinfo.detail.model

class InfoMetaItem(val title: String?, val ctime: String?, val srcName: String?, val cateName: String?, val cateJump: String?)
