package com.dratetia.libraries.clinfo.model.infodetail

/** A row that fills the room between the title bar and the send bar. */
interface CIFixHeightItem {
    fun setBottomFixHeight(height: Int)
    fun setTopFixHeight(height: Int)
}
