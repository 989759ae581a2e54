package com.dratetia.libraries.clinfo.model.infodetail.post

class OperateExtra {
    var extra: Operate? = null
}
