/*
 * A FrameLayout-based ad container that records where each touch goes down and up, as screen
 * coordinates, view-relative coordinates and per-mille fractions of the laid-out size. It can also
 * force its height to its width times scale. The per-mille values rely on adWidth and adHeight,
 * which onLayout stores, so touches handled before the first layout divide by zero. Screen enter
 * and exit, and pause and resume, start and stop detection. Hiding the view notifies the detector,
 * and onDestroy releases it.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.lifecycle.LifecycleOwner
import com.dratetia.support.ad.lifecycle.AdLifecycleListener
import com.dratetia.support.ad.lifecycle.LifecycleBinder
import com.dratetia.support.ad.utils.t.DefaultOnScreenDetector
import com.dratetia.support.ad.utils.t.OnScreenDetector
import com.dratetia.support.ad.utils.t.OnScreenListener

/**
 * 广告容器
 *
 */
abstract class AdViewContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AdContainer, AdViewLifecycle, OnScreenListener, AdLifecycleListener {

    //动作按下时:X坐标
    var actionDownX = 0
        private set

    // 动作按下时：Y坐标
    var actionDownY = 0
        private set

    // 动作抬起时：X坐标
    var actionUpX = 0
        private set

    // 动作抬起时：Y坐标
    var actionUpY = 0
        private set

    // 相对于广告位按下时：X坐标
    var relativeDownX = 0
        private set

    // 相对于广告位按下时：Y坐标
    var relativeDownY = 0
        private set

    // 相对于广告位抬起时：X坐标
    var relativeUpX = 0
        private set

    // 相对于广告位抬起时：Y坐标
    var relativeUpY = 0
        private set

    // 广告位设置的宽
    var adWidth = 0
        private set

    // 广告位设置的高
    var adHeight = 0
        private set

    // 比例后：X坐标
    var percentDownX = 0
        private set

    // 比例后：Y坐标
    var percentDownY = 0
        private set

    // 比例后：X坐标
    var percentUpX = 0
        private set

    // 比例后：Y坐标
    var percentUpY = 0
        private set

    var stateListener: AdStateListener2? = null

    /**
     * 必须要设置成正数
     */
    var scale = 0f

    var onScreenListener: OnScreenListener? = null

    /**
     * Built with this container in both argument positions; onScreenEnter and onScreenExit below
     * receive its callbacks.
     */
    protected var onScreenDetector: OnScreenDetector = DefaultOnScreenDetector(this, this)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            this.actionDownX = ev.rawX.toInt()
            this.actionDownY = ev.rawY.toInt()
            this.relativeDownX = ev.x.toInt()
            this.relativeDownY = ev.y.toInt()
            // Per-mille of the width: a touch at x=150 in a 600-wide view gives 150 / 600.0 * 1000
            // = 250.
            this.percentDownX = (this.relativeDownX / this.adWidth.toDouble() * 1000).toInt()
            this.percentDownY = (this.relativeDownY / this.adHeight.toDouble() * 1000).toInt()
        } else if (ev.action == MotionEvent.ACTION_UP) {
            this.actionUpX = ev.rawX.toInt()
            this.actionUpY = ev.rawY.toInt()
            this.relativeUpX = ev.x.toInt()
            this.relativeUpY = ev.y.toInt()
            this.percentUpX = (this.relativeUpX / this.adWidth.toDouble() * 1000).toInt()
            this.percentUpY = (this.relativeUpY / this.adHeight.toDouble() * 1000).toInt()
        }
        // Recording never consumes the event; dispatch always continues normally.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Created on first access without synchronization.
     */
    val lifecycleBinder: LifecycleBinder by lazy(LazyThreadSafetyMode.NONE) { LifecycleBinder(this) }

    /*-- region OnScreenListener ------------------------------------------------------------------*/
    override fun onScreenEnter() {
        // Detection is restarted before the external listener hears of the change.
        startDetection()
        onScreenListener?.onScreenEnter()
    }

    override fun onScreenExit() {
        stopDetection()
        onScreenListener?.onScreenExit()
    }
    /*-- endregion OnScreenListener ---------------------------------------------------------------*/

    fun bindLifecycle(owner: LifecycleOwner) {
        lifecycleBinder.bind(owner)
    }

    val isLifecycleBound: Boolean get() = lifecycleBinder.isBound()

    fun isOnScreen(): Boolean = onScreenDetector.isVisibleOnScreen

    fun unbindLifecycle() {
        lifecycleBinder.unbind()
    }

    override fun onAdRecycle() {
        // EMPTY
    }

    override fun onCreate() {
        // EMPTY
    }

    override fun onDestroy() {
        // Releases the detector only; the lifecycle binding is left to unbindLifecycle.
        onScreenDetector.release()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Width and height are taken after super.onLayout, and these are the values the per-mille
        // calculations in dispatchTouchEvent divide by.
        this.adWidth = width
        this.adHeight = height
        onScreenDetector.onViewLaidOut()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A GONE container reports 0x0 and skips measuring its children.
        if (visibility == View.GONE) {
            setMeasuredDimension(0, 0)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            val scale = this.scale
            // Scale is applied only when it is positive and the width is known. For example, width
            // 720 and scale 0.5 give height 360, and the children are re-measured at exactly
            // 720x360.
            if (scale > 0 && measuredWidth > 0) {
                val height = (measuredWidth * scale).toInt()
                setMeasuredDimension(measuredWidth, height)
                measureChildren(
                    MeasureSpec.makeMeasureSpec(
                        measuredWidth, MeasureSpec.EXACTLY
                    ), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                )
            }
        }
    }

    override fun onPause() {
        stopDetection()
    }

    override fun onResume() {
        startDetection()
    }

    override fun onStart() {
        // EMPTY
    }

    override fun onStop() {
        // EMPTY
    }


    /**
     * Sets the same field as assigning onScreenListener directly.
     */
    fun setOnScreenDetectorListener(listener: OnScreenListener) {
        onScreenListener = listener
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only hiding is reported; becoming VISIBLE again does not notify the detector.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            onScreenDetector.onHidden()
        }
    }

}
