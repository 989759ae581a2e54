package com.dratetia.libraries.clinfo.model.infodetail.post

/** The header row over the hot replies. */
class OperateItem(val title: String, val subTitle: String, val extra: OperateExtra)
