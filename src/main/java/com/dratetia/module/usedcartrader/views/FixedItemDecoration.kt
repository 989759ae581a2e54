/*
 * Sets per-item offsets in a RecyclerView from the classes of the adapter's items. Registered
 * classes get left or right spacing by their place in the run of same-class items around them, one
 * group per spanSize items. Every class not added through addNoSpaceClass also gets 5dp above and
 * below. Each spec's startPosition is overwritten on every offset request for a matching item and
 * read right after, so it only holds for the item being measured.
 */
package com.dratetia.module.usedcartrader.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.cllistfragment.MultiSimpleAdapter
import com.dratetia.support.clutils.utils.DensityUtils

class FixedItemDecoration(val adapter: MultiSimpleAdapter) : RecyclerView.ItemDecoration() {

    private val registerList = mutableListOf<DecorationSpec>()

    private val noSpaceList = mutableListOf<Class<*>>()

    fun addSpacedClass(registerClass: Class<*>, spanSize: Int, spaceSize: Float) {
        registerList.add(DecorationSpec(registerClass, spanSize, spaceSize, 0))
    }

    fun addNoSpaceClass(noSpaceClass: Class<*>) {
        noSpaceList.add(noSpaceClass)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildLayoutPosition(view)
        registerList.forEach { spec ->
            if (adapter.getItem(position).javaClass == spec.clazz) {
                // startPosition is set one before the start of this position's run, so with
                // spanSize 2 and a run from position 4 (start 3), position 4 gets left spacing and
                // 5 gets right spacing.
                var start = position
                while (start > 0 && adapter.getItem(start - 1).javaClass == spec.clazz) start--
                spec.startPosition = start - 1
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
        // Class equality decides the match, so subclasses of a no-space class still get the
        // vertical spacing.
        if (noSpaceList.indexOf(adapter.getItem(position).javaClass) == -1) {
            outRect.top = DensityUtils.dpToPx(5f)
            outRect.bottom = DensityUtils.dpToPx(5f)
        }
    }

}
