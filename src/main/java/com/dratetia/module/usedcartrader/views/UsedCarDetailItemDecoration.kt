/*
 * Gives the same run-based left and right spacing as FixedItemDecoration, but reads a
 * SimpleMultiAdapter and adds no vertical offsets. Unregistered classes keep the zero offsets from
 * the base call.
 */
package com.dratetia.module.usedcartrader.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.module.usedcartrader.adpter.SimpleMultiAdapter
import com.dratetia.support.clutils.utils.DensityUtils

class UsedCarDetailItemDecoration(val adapter: SimpleMultiAdapter) : RecyclerView.ItemDecoration() {

    private val registerList = mutableListOf<DecorationSpec>()

    fun addSpacedClass(spacedClass: Class<*>, spanSize: Int, spaceSize: Float) {
        registerList.add(DecorationSpec(spacedClass, spanSize, spaceSize, 0))
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildLayoutPosition(view)
        registerList.forEach { spec ->
            if (adapter.getItem(position).javaClass == spec.clazz) {
                // startPosition is derived from the start of the run that contains this position.
                var runStart = position
                // The walk back costs time in proportion to the run length for each item measured;
                // reaching position 0 stops it, giving a start of -1.
                while (runStart > 0 && adapter.getItem(runStart - 1).javaClass == spec.clazz) {
                    runStart--
                }
                spec.startPosition = runStart - 1
            }
            if (adapter.getItem(position).javaClass == spec.clazz) {
                // 按spanSize分组
                if ((position - spec.startPosition) % spec.spanSize == 1) {
                    outRect.left = DensityUtils.dpToPx(spec.spaceSize)
                }
                if ((position - spec.startPosition) % spec.spanSize == 0) {
                    outRect.right = DensityUtils.dpToPx(spec.spaceSize)
                }
            }
        }
    }


}
