package com.dratetia.libraries.clinfo.model.infodetail.post

/** The news item's forum topic, as the server answers it. */
class InfoDetailResult {
    var code: Int = 0
    var data: CIJsonToSingleTieModel.Data? = null
}
