/*
 * Adds gaps between exercise list items and then paints over those gaps. getItemOffsets sizes each
 * gap from the class that the MultiTypeAdapter reports for the item. onDraw fills the same gaps:
 * grey under most items, white under block and string items, and white strips beside block items.
 * Both paths cast the RecyclerView's adapter, so it must be a MultiTypeAdapter or the cast throws.
 */
package com.dratetia.libraries.clcommunity.ui.main.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.BlockItem
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.support.clutils.utils.DensityUtils

class ExerciseDecoration : RecyclerView.ItemDecoration() {

    /**
     * Gap sizes of 4, 8 and 16 dp are converted to pixels once, when the decoration is created.
     */
    private val smallSpace = DensityUtils.dip2px(4F)
    private val mediumSpace = DensityUtils.dip2px(8F)
    private val largeSpace = DensityUtils.dip2px(16F)

    // 分隔线
    private val bounds = Rect()
    /**
     * The shared bounds Rect above is overwritten for every child in both draw passes, so no new
     * Rect is allocated per frame.
     */
    private var dividerDrawable: Drawable = ColorDrawable(Color.parseColor("#f4f5f6"))
    private var blankDivider: Drawable = ColorDrawable(Color.WHITE)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        // Without a layout manager nothing has been laid out, so there is nothing to draw.
        if (parent.layoutManager == null) {
            return
        }

        drawVertical(c, parent)
        drawHorizontal(c, parent)
    }

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val left: Int
        val right: Int
        c.save()
        // When the list clips to its padding, full-width bands stop at the padding and the canvas
        // is clipped to match. Otherwise the bands run from edge to edge.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }

        val adapter: MultiTypeAdapter = parent.adapter as MultiTypeAdapter
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Each band runs from just below the child's bottom margin to the bottom of its
            // decorated bounds, which includes the bottom offset set by getItemOffsets. Only the
            // lower edge follows translationY.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = child.bottom + params.bottomMargin

            val position = parent.getChildAdapterPosition(child)
            // Views with no adapter position, such as views being removed, get no band.
            if (position >= 0) {
                val clazz = adapter.onFlattenClass(adapter.getItem(position))
                // Block items sit in grid columns, so their band stays within their own decorated
                // width instead of spanning the whole list.
                if (clazz == BlockItem::class.java) {
                    blankDivider.setBounds(bounds.left, top, bounds.right, bottom)
                    blankDivider.draw(c)
                } else if (clazz == String::class.java) {
                    blankDivider.setBounds(left, top, right, bottom)
                    blankDivider.draw(c)
                } else {
                    dividerDrawable.setBounds(left, top, right, bottom)
                    dividerDrawable.draw(c)
                }
            }
        }

        c.restore()
    }

    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        c.save()

        val adapter: MultiTypeAdapter = parent.adapter as MultiTypeAdapter
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            parent.getDecoratedBoundsWithMargins(child, bounds)

            val position = parent.getChildAdapterPosition(child)
            if (position >= 0) {
                val clazz = adapter.onFlattenClass(adapter.getItem(position))
                if (clazz == BlockItem::class.java) {
                    // Fills the block item's left and right offsets in white, from its decorated
                    // edge to the view's edge.
                    blankDivider.setBounds(bounds.left, bounds.top, child.left, bounds.bottom)
                    blankDivider.draw(c)
                    blankDivider.setBounds(child.right, bounds.top, bounds.right, bounds.bottom)
                    blankDivider.draw(c)
                }
            }
        }

        c.restore()
    }

    /**
     * Returns the column count for grid and staggered-grid layouts, and -1 for any other layout
     * manager.
     */
    private fun getSpanCount(parent: RecyclerView): Int {
        val layoutManager = parent.layoutManager
        val spanCount = if (layoutManager is GridLayoutManager) {
            layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            layoutManager.spanCount
        } else {
            -1
        }
        return spanCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        // The layout params are cast to GridLayoutManager's type, so this requires a grid layout.
        // spanIndex is the item's column.
        val spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
        val pos = parent.getChildAdapterPosition(view)
        if (pos >= 0) {
            val adapter: MultiTypeAdapter = parent.adapter as MultiTypeAdapter
            val clazz = adapter.onFlattenClass(adapter.getItem(pos))
            if (clazz == ExerciseItem::class.java) {
                outRect.bottom = smallSpace
            } else if (clazz == BlockItem::class.java) {
                // 第一项
                if (spanIndex == 0) {
                    // Example with 2 spans: column 0 gets 16 dp on the left and 8 dp on the right,
                    // and column 1 gets 8 dp on the left and 16 dp on the right. The outer edges
                    // get the large gap, and neighbouring items share 16 dp between them.
                    outRect.left = largeSpace
                } else {
                    outRect.left = mediumSpace
                }
                // 最后一项
                if (spanIndex == getSpanCount(parent) - 1) {
                    outRect.right = largeSpace
                } else {
                    outRect.right = mediumSpace
                }
                outRect.bottom = largeSpace
            } else if (clazz == String::class.java) {
                // String items get a 16 dp gap below them, which drawVertical paints white across
                // the full width.
                outRect.bottom = largeSpace
            }
        }
    }
}
