package com.dratetia.libraries.clinfo.ui.detail.vm

import com.dratetia.libraries.clinfo.model.infodetail.post.CIJsonToSingleTieModel

/** The news item's forum topic, and whether its replies are to be asked for with it. */
class InfoState(val data: CIJsonToSingleTieModel.Data?, val needReply: Boolean)
