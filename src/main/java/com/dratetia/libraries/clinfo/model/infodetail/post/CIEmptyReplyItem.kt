package com.dratetia.libraries.clinfo.model.infodetail.post

/** The row shown when a topic has no replies yet. */
class CIEmptyReplyItem
