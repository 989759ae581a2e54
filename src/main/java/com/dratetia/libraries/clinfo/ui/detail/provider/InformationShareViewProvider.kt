package com.dratetia.libraries.clinfo.ui.detail.provider

/** The share row under a news item. */
class InformationShareViewProvider {
    class ShareModel
}
