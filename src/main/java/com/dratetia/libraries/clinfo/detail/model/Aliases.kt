package com.dratetia.libraries.clinfo.detail.model

import com.dratetia.libraries.clinfo.model.infodetail.CICwzTaskModel
import com.dratetia.libraries.clinfo.model.infodetail.ClInfoAction

/** The view model's names for the detail screen's models. */
typealias InfoAction = ClInfoAction
typealias TaskData = CICwzTaskModel
