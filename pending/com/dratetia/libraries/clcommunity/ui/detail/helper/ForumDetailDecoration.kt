package com.dratetia.libraries.clcommunity.ui.detail.helper

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.model.dratetia.PostHeader
import com.dratetia.libraries.clcommunity.model.dratetia.PostSeparator
import com.dratetia.libraries.clcommunity.model.dratetia.PostStatus
import com.dratetia.libraries.clcommunity.model.dratetia.QuestionPost
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyAction
import com.dratetia.libraries.clcommunity.model.forum.BaseMainModel
import com.dratetia.libraries.clcommunity.ui.adapter.MainBlankModel
import com.dratetia.libraries.clcommunity.ui.adapter.recommend.MainRecommendAdModel
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.model.FooterModel
import com.dratetia.libraries.clui.multitype.list.model.LoadMoreItemModel
import com.dratetia.libraries.clui.multitype.list.model.SpaceModel
import com.dratetia.support.clutils.utils.DensityUtils
import kotlin.math.roundToInt

/**
 * 论坛帖子分割线处理
 */
class ForumDetailDecoration : RecyclerView.ItemDecoration() {

    private var dividerHeight: Int = DensityUtils.dp2px(0.5f)
    private var spaceSmall: Int = DensityUtils.dp2px(5f)
    private var space8DP: Int = DensityUtils.dp2px(8f)
    private var space16DP: Int = DensityUtils.dp2px(16f)
    /**
     * A single Rect is reused for every child's decorated bounds and emptied after each one, so
     * drawing allocates nothing per row.
     */
    private val bounds = Rect()
    private var divider: Drawable = ColorDrawable(Color.parseColor("#e8e8e8"))
    private var whiteDrawable: Drawable = ColorDrawable(Color.WHITE)

    /**
     * Returns the flattened class at position, or null when position is outside 0 until itemCount.
     */
    private fun getItemClass(adapter: MultiTypeAdapter, position: Int): Class<*>? {
        return if (position < adapter.itemCount && position >= 0) {
            adapter.onFlattenClass(adapter.getItem(position))
        } else {
            null
        }
    }

    /**
     * Does the same as getItemClass with the parameters swapped; getItemOffsets and
     * findNextItemClass use this one.
     */
    private fun getItemClassAt(position: Int, adapter: MultiTypeAdapter): Class<*>? {
        return if (position < adapter.itemCount && position >= 0) {
            adapter.onFlattenClass(adapter.getItem(position))
        } else {
            null
        }
    }

    /**
     * Recursively walks forward past null classes and LoadMoreItemModel rows, and returns null
     * once past the end. For example, with rows [ReplyAction, LoadMore, PostSeparator], a call
     * from index 1 recurses to index 2 and returns PostSeparator. Recursion depth grows with the
     * number of consecutive skipped rows.
     */
    private fun findNextItemClass(
        position: Int,
        adapter: MultiTypeAdapter,
        view: RecyclerView
    ): Class<*>? {
        var clazz: Class<*>? = null
        if (position < adapter.itemCount && position >= 0) {
            clazz = getItemClassAt(position, adapter)
            //如果下一个条目是加载更多，再隔着找下一个
            if (clazz == null || clazz == LoadMoreItemModel::class.java) {
                clazz = findNextItemClass(position + 1, adapter, view)
            }
        }
        return clazz
    }

    /**
     * Skips only null classes. Unlike findNextItemClass, it returns a LoadMoreItemModel as is, so
     * drawVertical can see a different next class than getItemOffsets did.
     */
    private fun findNextClass(adapter: MultiTypeAdapter, position: Int): Class<*>? {
        var clazz: Class<*>? = null
        if (position < adapter.itemCount && position >= 0) {
            clazz = getItemClass(adapter, position)
            if (clazz == null) {
                clazz = findNextClass(adapter, position + 1)
            }
        }
        return clazz
    }

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val adapter = parent.adapter as MultiTypeAdapter

        c.save()
        val left: Int
        val right: Int
        // With clipToPadding, painting is clipped to the padded area and spans only between the
        // paddings. Otherwise it spans the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val pos = parent.getChildAdapterPosition(child)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // The bottom edge follows the child's translationY so the gap moves with animating
            // rows. The top is the untranslated child.bottom.
            val bottom: Int =
                bounds.bottom + child.translationY.roundToInt()
            val top = child.bottom
            val left2chld = getItemClass(adapter, pos)
            val right2chld = findNextClass(adapter, pos + 1)

            // A gap exactly one hairline tall gets a 16dp inset on both sides. For example, with a
            // 1px hairline, a ReplyAction row followed by another row gets a 1px offset, so its
            // line runs from left+16dp to right-16dp. Taller gaps span the full width.
            val customLeft =
                left + if (bounds.bottom - child.bottom == dividerHeight) space16DP else 0
            val customRight =
                right - if (bounds.bottom - child.bottom == dividerHeight) space16DP else 0


            // A header followed by a status row has an 8dp offset, which is filled white here.
            if (left2chld == PostHeader::class.java && right2chld == PostStatus::class.java) {

                whiteDrawable.setBounds(
                    customLeft,
                    top,
                    customRight,
                    bottom
                )
                whiteDrawable.draw(c)
            } else if (left2chld == PostSeparator::class.java) {
                // 分隔条目下不画线
            } else if (left2chld == PostStatus::class.java && right2chld == PostSeparator::class.java) {

                // A status row before a separator has a 24dp gap: the upper 16dp is filled white
                // and the lower 8dp takes the divider colour, forming a grey band.
                whiteDrawable.setBounds(
                    customLeft,
                    top,
                    customRight,
                    bottom - space8DP
                )
                whiteDrawable.draw(c)
                divider.setBounds(
                    customLeft,
                    bottom - space8DP,
                    customRight,
                    bottom
                )
                divider.draw(c)
            } else if (left2chld == PostStatus::class.java && right2chld == QuestionPost::class.java
                || left2chld == PostStatus::class.java && right2chld == MainRecommendAdModel::class.java
            ) {

                // Here the gap is 16dp plus a hairline, so there is no 16dp inset. The white part
                // covers 16dp, and the hairline at its foot runs from left+48dp to right-16dp.
                whiteDrawable.setBounds(
                    customLeft,
                    top,
                    customRight,
                    bottom - dividerHeight
                )
                whiteDrawable.draw(c)
                divider.setBounds(
                    customLeft + space16DP * 3,
                    bottom - dividerHeight,
                    customRight - space16DP,
                    bottom
                )
                divider.draw(c)
            } else if (left2chld == MainRecommendAdModel::class.java) {
                // An ad row usually has a hairline gap, which already gives a 16dp inset, so the
                // line starts 48dp from the left edge and ends 16dp before the right.
                divider.setBounds(customLeft + space16DP * 2, top, customRight, bottom)
                divider.draw(c)
            } else {
                // For rows with a zero offset and no margin, an untranslated child gives top equal
                // to bottom, so nothing visible is drawn.
                divider.setBounds(
                    customLeft, top, customRight,
                    bottom
                )
                divider.draw(c)
            }

            // Emptied so the next child starts from a clean rect.
            bounds.setEmpty()
        }
        c.restore()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Rows without an adapter position (NO_POSITION, -1) keep the offsets RecyclerView passes
        // in, which it zeroes before each call.
        val position = parent.getChildAdapterPosition(view)
        if (position >= 0) {
            val adapter = parent.adapter as MultiTypeAdapter
            val flattenClass = getItemClassAt(position, adapter)
            // Rows that extend BaseMainModel, or MainBlankModel rows, get a hairline when the next
            // row is also one of these, nothing at the end of the list, and 5dp before anything
            // else.
            if (flattenClass == SpaceModel::class.java) {
                // 空白item
                outRect.bottom = spaceSmall
            } else if (flattenClass != null && BaseMainModel::class.java.isAssignableFrom(
                    flattenClass
                )
                || flattenClass == MainBlankModel::class.java
            ) {
                val nextClass = findNextItemClass(position + 1, adapter, parent)
                if (nextClass != null && BaseMainModel::class.java.isAssignableFrom(nextClass)
                    || nextClass == MainBlankModel::class.java
                ) {
                    outRect.bottom = dividerHeight
                } else if (nextClass == null) {
                    outRect.bottom = 0
                } else {
                    outRect.bottom = spaceSmall
                }
            } else if (flattenClass == PostSeparator::class.java) {
                // A ReplyAction row defaults to a hairline. It gets 5dp before a separator, and
                // nothing at the end of the list or before the footer.
                outRect.bottom = dividerHeight
            } else if (flattenClass == ReplyAction::class.java) {

                outRect.bottom = dividerHeight
                val findNextItemClass = findNextItemClass(position + 1, adapter, parent)
                if (findNextItemClass == PostSeparator::class.java) {
                    outRect.bottom = spaceSmall
                } else if (findNextItemClass == null || findNextItemClass == FooterModel::class.java) {
                    outRect.bottom = 0
                }
            } else if (flattenClass == MainRecommendAdModel::class.java) {
                // An ad row gets a hairline, and nothing when it is last or sits just above the
                // footer.
                outRect.bottom = dividerHeight
                val findNextItemClass = findNextItemClass(position + 1, adapter, parent)
                if (findNextItemClass == null || findNextItemClass == FooterModel::class.java) {
                    outRect.bottom = 0
                }
            } else if (flattenClass == PostHeader::class.java) {
                val findNextItemClass = findNextItemClass(position + 1, adapter, parent)
                if (findNextItemClass == PostStatus::class.java) {
                    outRect.bottom = space8DP
                } else {
                    outRect.bottom = 0
                }
            } else if (flattenClass == PostStatus::class.java) {
                // A status row gets 24dp before a separator and 16dp plus a hairline before a
                // question post or an ad. Any other next row leaves the offset at zero.
                when (findNextItemClass(position + 1, adapter, parent)) {
                    PostSeparator::class.java -> outRect.bottom = space16DP + space8DP
                    QuestionPost::class.java -> outRect.bottom = space16DP + dividerHeight
                    MainRecommendAdModel::class.java -> outRect.bottom = space16DP + dividerHeight
                }

            }
        }

    }

    /**
     * This draws beneath the item views, so only the offset gaps show the paint.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (parent.layoutManager == null) {
            return
        }
        drawVertical(c, parent)
    }

}
