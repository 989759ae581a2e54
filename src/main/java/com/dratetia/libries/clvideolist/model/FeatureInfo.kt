package com.dratetia.libries.clvideolist.model

/** The feature a video list belongs to. */
class FeatureInfo {
    var id: String? = null
    var title: String? = null
    var feature_type: String? = null
    /** "1": the feature's videos are shown without their authors. */
    var showUserFlag: String? = null
}
