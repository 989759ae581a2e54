package com.dratetia.libries.clvideolist.helper

/** Hears which page of a snapping list is shown. */
interface OnSnapPositionChangeListener {
    /** The list came to rest on another page. */
    fun onPageSelected(pos: Int)

    /** The list moves; pos is the page snapped to now. */
    fun onPageScroll(pos: Int)
}
