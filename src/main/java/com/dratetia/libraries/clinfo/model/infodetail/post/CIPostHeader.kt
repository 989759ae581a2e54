package com.dratetia.libraries.clinfo.model.infodetail.post

/** The header row over the replies. */
class CIPostHeader
