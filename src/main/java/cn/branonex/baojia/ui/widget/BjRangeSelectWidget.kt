/*
 * A horizontal two-thumb range slider that maps thumb pixel positions to values between smallValue
 * and bigValue, drawing a grey track with the selected span coloured, two scaled thumb bitmaps,
 * and a row of tick labels underneath. The constructor reads equal and bigValue from XML, then
 * init loads the thumbs and reserves bottom space for labels. Each measure pass rebuilds the track
 * geometry from the width and re-places the thumbs from the stored range values, and onDraw
 * derives the track's vertical position from the height. Touches move the thumbs, updateRange
 * converts positions back to values, and the listener is told on down, on each change and on
 * release.
 */
package cn.branonex.baojia.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cn.branonex.baojia.R

class BjRangeSelectWidget : View {
    /**
     * Upper selected value in value units, not pixels; with smallRange it is the source
     * measurement uses to re-place the thumbs, so it must stay in step with slideBigX.
     */
    private var bigRange = 0f
    private val inColor: Int
    private var linePaint: Paint? = null
    private var bitmapBig: Bitmap? = null
    private var bitmapLow: Bitmap? = null
    private var bitmapPaint: Paint? = null
    private var textPaint: Paint? = null
    private val paddingLeftView: Int
    private val paddingRightView: Int

    private var onRangeListener: OnRangeListener? = null

    // 上边按钮距离视图的高度 px
    private var paddingTopView = 0
    private var bitmapWidth = 0
    private var bitmapHeight = 0
    /**
     * Set on ACTION_DOWN to pick which thumb follows the finger and cleared on ACTION_UP; MOVE can
     * hand the drag from one flag to the other.
     */
    private var isLowerMoving = false
    private var isUpperMoving = false
    /**
     * Pixel x of the lower thumb's centre on the track.
     */
    private var slideLowX = 0
    /**
     * Number of tick intervals in the rule; the tick step is (bigValue - smallValue) / equal in
     * integer division.
     */
    private var equal = 0
    private var ruleTextSize = 0
    private var ruleLineHeight = 0
    private var lineWidth = 20
    private var lineLength = 400
    private var lineStart = 0
    private var lineEnd = 0
    private var bigValue = 0
    private var lineY = 0
    private var smallValue = 0
    private var imageWidth = 0
    private var imageHeight = 0
    private var textHeight = 0
    /**
     * Space reserved below the thumbs for the labels; with textHeight left at 0 it is
     * ruleLineHeight + ruleTextSize = 90 px.
     */
    private var paddingBottomView = 0
    private var slideBigX = 0
    private var smallRange = 0f
    private var paintRule: Paint? = null
    private var outColor = 0

    // 显示rule的文字颜色
    private var ruleTextColor = 0

    constructor(context: Context?) : this(context, null) {}
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}
    /**
     * Defaults are assigned before the styled attributes are read, so XML values for equal and
     * bigValue override 5 and 12, and a missing attribute keeps the default.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inColor = resources.getColor(R.color.bj_common_blue)
        paddingLeftView = dip2px(getContext(), 10f)
        paddingRightView = dip2px(getContext(), 10f)

        outColor = Color.parseColor("#D0D4DB")
        ruleTextColor = Color.parseColor("#ADB8CC")
        lineWidth = 20
        lineLength = 400
        smallValue = 0
        // Provisional geometry only; getMyMeasureWidth replaces lineStart, lineEnd and lineLength
        // with width-based values.
        lineStart = paddingLeftView
        lineEnd = lineLength + lineStart
        smallValue = 0
        bigValue = 12
        equal = 5
        ruleTextSize = 40
        ruleLineHeight = 50
        if (context != null && context.theme != null) {
            // initialize the attributes in xml
            val defAttrs = R.styleable.RangeSelect
            val typedArray = context.theme
                    .obtainStyledAttributes(attrs, defAttrs, defStyleAttr, 0)
            val indexCount = typedArray.indexCount
            for (i in 0 until indexCount) {
                val attr = typedArray.getIndex(i)
                if (attr == R.styleable.RangeSelect_range_equal) {
                    equal = typedArray.getInt(attr, 10)
                } else if (attr == R.styleable.RangeSelect_range_bigValue) {
                    bigValue = typedArray.getInteger(attr, 100)
                }
            }
            typedArray.recycle()
        }
        // Runs after the attributes so bigRange starts at the XML top value.
        init()
    }

    private fun init() {
        if (bitmapLow == null) {
            bitmapLow = BitmapFactory.decodeResource(resources, R.drawable.bj_icon_range_touch)
        }
        if (bitmapBig == null) {
            bitmapBig = BitmapFactory.decodeResource(resources, R.drawable.bj_icon_range_touch)
        }
        if (bitmapLow != null) {
            // The unscaled size is needed as the source rectangle for createBitmap below.
            imageHeight = bitmapLow!!.height
            imageWidth = bitmapLow!!.width
        }
        val width = bitmapWidth
        val height = bitmapHeight
        val bitWidth = imageWidth
        val bitHeight = imageHeight
        // 按比例缩小按钮图片
        val matrix = Matrix()
        // Shrinks the thumb to 60%, e.g. a 100 px image becomes 60 px.
        matrix.postScale(0.6f, 0.6f)
        if (imageWidth > 0 && imageHeight > 0) {
            bitmapLow = Bitmap.createBitmap(bitmapLow, 0, 0, imageWidth, imageHeight, matrix, true)
            bitmapBig = Bitmap.createBitmap(bitmapBig, 0, 0, imageWidth, imageHeight, matrix, true)
        }

        // Re-read so hit-testing, measuring and drawing all use the scaled size.
        if (bitmapLow != null) {
            imageHeight = bitmapLow!!.height
            imageWidth = bitmapLow!!.width
        }
        // Both thumbs start at the track ends, so the initial range is the full
        // smallValue..bigValue.
        slideLowX = lineStart
        slideBigX = lineEnd
        smallRange = smallValue.toFloat()
        bigRange = bigValue.toFloat()
        // 计算padding
        paddingBottomView = textHeight + ruleLineHeight + ruleTextSize
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
                getMyMeasureWidth(widthMeasureSpec),
                getMyMeasureHeight(heightMeasureSpec))
    }

    private fun getMyMeasureHeight(heightMeasureSpec: Int): Int {
        // 计算此view的高度
        var myHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        // Both branches enforce the same minimum, e.g. a 60 px thumb needs 90 + 0 + 60 + 10 = 160
        // px.
        if (heightMode == View.MeasureSpec.EXACTLY) {
            myHeight = Math.max(myHeight, paddingBottomView + textHeight + imageHeight + 10)
        } else {
            val expect = paddingBottomView + textHeight + imageHeight + 10
            if (myHeight < expect) {
                myHeight = expect
            }
        }
        return myHeight
    }

    private fun getMyMeasureWidth(widthMeasureSpec: Int): Int {
        // 计算此view的宽度
        var myWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        if (widthMode == View.MeasureSpec.EXACTLY) {
            myWidth = Math.max(myWidth, paddingLeftView + paddingRightView + 2 * imageWidth)
        } else {
            // Outside EXACTLY mode the width is capped at the padding plus two thumb widths.
            myWidth = Math.min(myWidth, paddingLeftView + paddingRightView + 2 * imageWidth)
        }
        // The track is inset by half a thumb at each end so thumb centres can reach both ends
        // without being clipped. For width 1080, padding 30 and thumb 60: lineLength 960,
        // lineStart 60, lineEnd 1020. Every measure pass places both thumbs at the current range values.
        lineLength = myWidth - paddingLeftView - paddingRightView - imageWidth
        lineEnd = lineLength + paddingLeftView + imageWidth / 2
        lineStart = paddingLeftView + imageWidth / 2
        // Converts the stored values to pixels; with values 0..12, bigRange 12 lands exactly on
        // lineEnd and smallRange 0 on lineStart.
        slideBigX = (lineLength * ((bigRange - smallValue) / (bigValue - smallValue).toFloat()) + lineStart).toInt()
        slideLowX = (lineLength * ((smallRange - smallValue) / (bigValue - smallValue).toFloat()) + lineStart).toInt()
        return myWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The track centre sits half a thumb above the reserved label area, so the thumbs' bottoms
        // meet it.
        lineY = height - paddingBottomView - imageHeight / 2
        paddingTopView = lineY - imageHeight / 2 - 10
        drawRule(canvas)
        if (linePaint == null) {
            linePaint = Paint()
        }
        val paint = linePaint
        if (paint != null) {
            paint.isAntiAlias = true
            paint.strokeWidth = lineWidth.toFloat()
            paint.color = inColor
            paint.strokeCap = Paint.Cap.ROUND
            // 画中间选择线
            canvas.drawLine(
                    slideLowX.toFloat(), lineY.toFloat(), slideBigX.toFloat(), lineY.toFloat(), paint)
            paint.color = outColor
            paint.strokeCap = Paint.Cap.ROUND
            canvas.drawLine(
                    lineStart.toFloat(), lineY.toFloat(), slideLowX.toFloat(), lineY.toFloat(), paint)
            canvas.drawLine(slideBigX.toFloat(), lineY.toFloat(), lineEnd.toFloat(), lineY.toFloat(), paint)
        }
        if (bitmapPaint == null) {
            bitmapPaint = Paint()
        }
        // 画按钮
        canvas.drawBitmap(bitmapLow, (slideLowX - imageWidth / 2).toFloat(), (lineY - imageHeight / 2).toFloat(), bitmapPaint)
        canvas.drawBitmap(bitmapBig, (slideBigX - imageWidth / 2).toFloat(), (lineY - imageHeight / 2).toFloat(), bitmapPaint)
        if (textPaint == null) {
            textPaint = Paint()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Always returns true so the view keeps receiving MOVE and UP for the gesture.
        super.onTouchEvent(event)
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (onRangeListener != null) {
                    onRangeListener!!.onStart()
                }
                // A thumb is hit when the touch is within half the thumb's height and width of its
                // centre.
                val closeY = Math.abs(y - lineY) < imageHeight / 2
                val closeLow = Math.abs(x - slideLowX) < imageWidth / 2
                val closeBig = Math.abs(x - slideBigX) < imageWidth / 2
                // The upper thumb is tested first, so when both thumbs overlap at the right end
                // the upper one is taken.
                if (closeY && closeBig) {
                    isUpperMoving = true
                } else if (closeY && closeLow) {
                    isLowerMoving = true
                } else if (x >= lineStart && x <= slideLowX - imageWidth / 2 && closeY) {
                    slideLowX = x.toInt()
                    updateRange()
                    postInvalidate()
                } else if (x <= lineEnd && x >= slideBigX + imageWidth / 2 && closeY) {
                    slideBigX = x.toInt()
                    updateRange()
                    postInvalidate()
                }
            }
            MotionEvent.ACTION_MOVE -> if (isLowerMoving) {
                // One value step is (lineEnd - lineStart) / bigValue pixels, e.g. 960 / 12 = 80;
                // getting within a step of the upper thumb hands the drag to that thumb instead of
                // letting the thumbs cross.
                if (x > slideBigX - (lineEnd - lineStart) / bigValue || x < lineStart - imageWidth / 2 - (lineEnd - lineStart) / bigValue) {
                    isLowerMoving = false
                    isUpperMoving = true
                } else {
                    slideLowX = x.toInt()
                    // Only the left edge is clamped here; approaching the right side triggers the
                    // hand-over above.
                    if (slideLowX < lineStart) {
                        slideLowX = lineStart
                    }
                    updateRange()
                    postInvalidate()
                }
            } else if (isUpperMoving) {
                // Mirror of the lower-thumb rule: nearing the lower thumb switches the drag to it.
                if (x < slideLowX + (lineEnd - lineStart) / bigValue || x > lineEnd + imageWidth / 2 + (lineEnd - lineStart) / bigValue) {
                    isUpperMoving = false
                    isLowerMoving = true
                } else {
                    slideBigX = x.toInt()
                    if (slideBigX > lineEnd) {
                        slideBigX = lineEnd
                    }
                    updateRange()
                    postInvalidate()
                }
            }
            // onRange reports the final values once per gesture, after the onResult calls made
            // while dragging.
            MotionEvent.ACTION_UP -> {
                isLowerMoving = false
                isUpperMoving = false
                if (onRangeListener != null) {
                    onRangeListener!!.onRange(smallRange, bigRange)
                }
            }
        }
        return true
    }

    /**
     * Recomputes both values from the pixel positions and pushes them to the listener on every tap
     * or drag step.
     */
    private fun updateRange() {
        smallRange = computRange(slideLowX.toFloat())
        bigRange = computRange(slideBigX.toFloat())
        if (onRangeListener != null) {
            onRangeListener!!.onResult(smallRange, bigRange)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Called for every event so a scrolling parent cannot take over a horizontal drag.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Linear pixel-to-value map: with lineStart 60, lineLength 960 and values 0..12, x = 540 gives
     * 480 * 12 / 960 = 6.
     */
    private fun computRange(range: Float): Float {
        return ((range - lineStart) / 1f * (bigValue - smallValue) / (lineLength / 1f) + smallValue).toFloat()
    }

    /**
     * Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 3 gives 30 px.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 画RULE
     */
    protected fun drawRule(canvas: Canvas) {
        // A negative equal turns the rule off.
        if (equal < 0) {
            return
        }
        if (paintRule == null) {
            paintRule = Paint()
        }
        val paint = paintRule
        if (paint != null) {
            paint.strokeWidth = 1f
            paint.textSize = ruleTextSize.toFloat()
            paint.textAlign = Paint.Align.CENTER
            paint.isAntiAlias = true
            // With values 0..12 and equal 5 the step is 12 / 5 = 2, giving labels at 0, 2, 4, 6,
            // 8, 10 and 12.
            var i = smallValue
            while (i <= bigValue) {
                // 以控件最左位置开始画rule
                val x = (lineStart + lineLength * i / (bigValue - smallValue)).toFloat()
                // Label baselines sit ruleLineHeight below the bottom edge of the thumbs.
                val y = (lineY + ruleLineHeight + imageHeight / 2).toFloat()
                // 画文字
                val text = if (i == bigValue) "不限" else i.toString()
                paint.color = ruleTextColor
                canvas.drawText(text, x, y, paint)
                i += (bigValue - smallValue) / equal
            }
        }
    }

    fun setOnRangeListener(onRangeListener: OnRangeListener) {
        this.onRangeListener = onRangeListener
    }

    /**
     * 设置按键的值
     * 获取得到的最小值
     * 获取得到的最大值
     */
    fun setCurrentRange(xLow: String, xBig: String) {
        try {
            slideLowX = (lineLength * (xLow.toFloat() / bigValue) + lineStart).toInt()
            slideBigX = (lineLength * (xBig.toFloat() / bigValue) + lineStart).toInt()
            smallRange = xLow.toFloat()
            bigRange = xBig.toFloat()
            if (onRangeListener != null) {
                onRangeListener!!.onResult(xLow.toFloat(), xBig.toFloat())
            }
        } catch (ignored: Exception) {
        }
        postInvalidate()
    }

    /**
     * onStart fires on touch-down, onResult on every value change including setCurrentRange, and
     * onRange once on release.
     */
    interface OnRangeListener {
        fun onStart()
        fun onResult(low: Float, big: Float)
        fun onRange(low: Float, big: Float)
    }
}
