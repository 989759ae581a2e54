package com.dratetia.libraries.clinfo.model.infodetail.post

import com.dratetia.support.clchelunhelper.model.forum.TopicModel

/** The server's answer for one topic. */
class CIJsonToSingleTieModel {
    var data: Data? = null

    class Data {
        var topic: TopicModel? = null
    }
}
