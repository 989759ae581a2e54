/*
 * Inflates a title, subtitle, spacer and vertical list into this frame and fills them from
 * bindData. The child views are looked up lazily, so they resolve only after initView has inflated
 * the layout during init. The first bindData call creates the adapter with its type and subject;
 * later calls pass only the new list to that same adapter.
 */
package cn.branonex.drivingtest.widget.subject

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.drivingtest.R
import cn.branonex.drivingtest.model.SubjectType
import cn.branonex.drivingtest.model.VipVideoSaleItem
import cn.branonex.drivingtest.utils.DensityUtils
class VipVideoSaleTitleView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }
    private val title by lazy {
        findViewById<TextView>(R.id.title)
    }
    private val subTitle by lazy {
        findViewById<TextView>(R.id.sub_title)
    }
    private val spaceView by lazy {
        findViewById<View>(R.id.space_view)
    }
    var mAdapter: VipVideoSaleAdapter? = null

    init {
        initView()
    }

    fun setSpaceVisible(isVisible: Boolean) {
        spaceView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.vip_video_sale_title_view, this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Nested scrolling and focus are switched off on the list itself, so it neither passes its
        // scrolling to a nesting parent nor takes focus.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusable = false
    }

    fun bindData(s_title: String, s_subTitle: String, mSubject: SubjectType, type: Int, list: List<VipVideoSaleItem>?) {
        title.run {
            // A half-dp stroke with FILL_AND_STROKE thickens the title glyphs, and dpToPx turns
            // that half dp into pixels for the current screen.
            this.paint.strokeWidth = DensityUtils.dpToPx(context, 0.5f)
            this.paint.style = Paint.Style.FILL_AND_STROKE
            text = s_title
        }
        subTitle.text = s_subTitle
        // Type and subject are read only here, so later calls keep the values from the first call.
        if (mAdapter == null) {
            mAdapter = VipVideoSaleAdapter("", type, mSubject, list)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter!!.setNewData(list)
        }
    }
}
