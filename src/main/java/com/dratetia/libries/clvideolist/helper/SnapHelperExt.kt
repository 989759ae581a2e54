package com.dratetia.libries.clvideolist.helper

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Snaps the list page by page and tells the listener of each page it comes to rest on (the page it
 * starts on counts as shown already) and of the page snapped to while it moves.
 */
fun RecyclerView.attachSnapHelperWithListener(
    snapHelper: SnapHelper,
    onSnapPositionChangeListener: OnSnapPositionChangeListener
) {
    snapHelper.attachToRecyclerView(this)
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        private var shown = RecyclerView.NO_POSITION

        private fun snapPosition(recyclerView: RecyclerView): Int {
            val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
            val view = snapHelper.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
            return layoutManager.getPosition(view)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val pos = snapPosition(recyclerView)
            if (pos == RecyclerView.NO_POSITION) {
                return
            }
            if (shown == RecyclerView.NO_POSITION) {
                shown = pos
            }
            onSnapPositionChangeListener.onPageScroll(pos)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            val pos = snapPosition(recyclerView)
            if (pos != RecyclerView.NO_POSITION && pos != shown) {
                shown = pos
                onSnapPositionChangeListener.onPageSelected(pos)
            }
        }
    })
}
