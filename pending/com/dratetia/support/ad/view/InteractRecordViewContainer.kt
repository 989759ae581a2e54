/*
 * Captures where a touch went down and up on this ad container, in screen coordinates, in
 * view-relative coordinates and as thousandths of the view's width and height, and hands each
 * value out through a getter. onLayout stores the size that the thousandths are divided by, and
 * dispatchTouchEvent fills the fields before passing the event on.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.support.annotation.AttrRes
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 操作事件记录View
 */
abstract class InteractRecordViewContainer : AdViewContainer {

    private var _actionDownX: Int = 0  // 点击按下时X坐标
    private var _actionDownY: Int = 0  // 点击按下时Y坐标
    private var _actionUpX: Int = 0    // 点击抬起时X坐标
    private var _actionUpY: Int = 0    // 点击抬起时Y坐标

    private var _relativeDownX: Int = 0  // 相对于当前广告View，点击按下时X坐标
    private var _relativeDownY: Int = 0  // 相对于当前广告View，点击按下时Y坐标
    private var _relativeUpX: Int = 0    // 相对于当前广告View，点击抬起时X坐标
    private var _relativeUpY: Int = 0    // 相对于当前广告View，点击抬起时Y坐标

    private var _adWidth: Int = 0
    private var _adHeight: Int = 0
    // 相对坐标占广告View宽高的千分比
    private var _percentDownX: Int = 0
    private var _percentDownY: Int = 0
    private var _percentUpX: Int = 0
    private var _percentUpY: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun getActionDownX() = _actionDownX

    fun getActionDownY() = _actionDownY

    fun getActionUpX() = _actionUpX

    fun getActionUpY() = _actionUpY

    fun getRelativeDownX() = _relativeDownX

    fun getRelativeDownY() = _relativeDownY

    fun getRelativeUpX() = _relativeUpX

    fun getRelativeUpY() = _relativeUpY

    fun getAdWidth() = _adWidth

    fun getAdHeight() = _adHeight

    fun getPercentDownX() = _percentDownX

    fun getPercentDownY() = _percentDownY

    fun getPercentUpX() = _percentUpX

    fun getPercentUpY() = _percentUpY

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The size from the latest layout is the divisor for every thousandth computed later.
        _adWidth = width
        _adHeight = height
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the first finger's down and the final up are recorded; moves and cancels leave the
        // last stored values in place.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            _actionDownX = ev.rawX.toInt()
            _actionDownY = ev.rawY.toInt()
            _relativeDownX = ev.x.toInt()
            _relativeDownY = ev.y.toInt()
            // Converting to Double keeps the fraction: a touch at x = 150 in a 600-wide view gives
            // 150 / 600 * 1000 = 250, which is then truncated to an Int.
            _percentDownX = (_relativeDownX.toDouble() / _adWidth * 1000).toInt()
            _percentDownY = (_relativeDownY.toDouble() / _adHeight * 1000).toInt()
        } else if (ev.action == MotionEvent.ACTION_UP) {
            _actionUpX = ev.rawX.toInt()
            _actionUpY = ev.rawY.toInt()
            _relativeUpX = ev.x.toInt()
            _relativeUpY = ev.y.toInt()
            _percentUpX = (_relativeUpX.toDouble() / _adWidth * 1000).toInt()
            _percentUpY = (_relativeUpY.toDouble() / _adHeight * 1000).toInt()
        }
        // Recording runs before the normal dispatch, so it happens whether or not a child handles
        // the touch.
        return super.dispatchTouchEvent(ev)
    }

}
