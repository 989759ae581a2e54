/*
 * Base frame that lets subclasses decide when they count as seen on screen. Checking is turned on
 * either by the needExposure XML attribute or at runtime through startExposure. Once it is on,
 * checkExposure runs on each measure, on every scroll change seen by the nearest scrolling
 * ancestor's tree observer, and on each touch move. Subclasses implement checkExposure and can use
 * isViewHidden and the isExposed flag for it.
 */
package cn.branonex.drivingtest.widget.base

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ListView
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.drivingtest.R

/**
 * Description: 带曝光判断的FrameLayout
 * 需要自带曝光的控件必须继承此类。
 *
 */
abstract class ExposureFrameLayout : FrameLayout {
    /**
     * View是否被曝光了
     */
    protected var isExposed = false
    /**
     * Nearest scrolling ancestor. While it is null, listeners count as unbound, so a view with no
     * scrolling ancestor searches again on every later bind.
     */
    var viewGroup: ViewGroup? = null

    protected var needExposure: Boolean = false
    protected var exposureType: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExposureFrameLayout)
        try {
            needExposure = typedArray.getBoolean(R.styleable.ExposureFrameLayout_needExposure, false)
            // exposureType falls back to TYPE_MAIN_PAGE when the attribute is absent.
            exposureType = typedArray.getInt(R.styleable.ExposureFrameLayout_exposureType, TYPE_MAIN_PAGE)
        } finally {
            // Recycling in finally returns the typed array even if a read throws.
            typedArray.recycle()
        }
    }

    protected abstract fun checkExposure()

    private fun bindExposureListeners() {
        if (viewGroup == null) {
            viewGroup = findScrollParent(this)
            // Listens for scroll changes without touching the scroll parent's own listeners.
            viewGroup?.viewTreeObserver?.addOnScrollChangedListener {
                checkExposure()
            }
            setOnTouchListener { _, event ->
                handleTouchEvent(event)
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs after the move check.
                false
            }
        }
    }

    private fun handleTouchEvent(event: MotionEvent?) {
        if (event?.action == MotionEvent.ACTION_MOVE) {
            checkExposure()
        }
    }

    private fun findScrollParent(currentView: View?): ViewGroup? {
        // Walks up one parent at a time. The first ancestor of the five listed scrolling types
        // wins, and reaching a non-View parent yields null.
        val parent: ViewParent = currentView?.parent ?: return null
        return when (parent) {
            is NestedScrollView -> parent
            is ScrollView -> parent
            is ListView -> parent
            is GridView -> parent
            is RecyclerView -> parent
            else -> {
                // the root view's parent is not a View, so the search ends there
                findScrollParent(parent as? View)
            }
        }
    }

    /**
     * view是否不在可视范围内（不可见或可见面积不足15%）
     */
    protected fun isViewHidden(): Boolean {
        if (visibility != View.VISIBLE) {
            return true
        }
        val rect = Rect()
        if (!getGlobalVisibleRect(rect)) {
            return true
        }
        // For a 200x100 view the threshold is 200*100*15/100 = 3000 px², so a visible 60x40 part
        // (2400) counts as hidden.
        if (rect.width() * rect.height() < measuredHeight * measuredWidth * 15 / 100) {
            return true
        }
        val visible = Rect()
        return !getLocalVisibleRect(visible)
    }

    fun startExposure() {
        // The flag is set first so that later attaches and measures keep checking; after that it
        // checks at once and binds listeners.
        needExposure = true
        checkExposure()
        bindExposureListeners()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (needExposure) {
            // By attach time the view sits in its parent chain, so the scroll-parent search can
            // reach an ancestor.
            bindExposureListeners()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (needExposure) {
            checkExposure()
        }
    }

    companion object ExposureTypes{
        const val TYPE_MAIN_PAGE = 0
        const val TYPE_VOICE_PLAY = 1
    }
}
