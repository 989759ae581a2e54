/*
 * Animates views into and out of a scene by sliding them vertically past whichever edge of the
 * scene root is nearer to their center. The start and end captures record each view's on-screen
 * rectangle. onAppear and onDisappear read that rectangle, computeSlideOffset turns it into an
 * off-screen translationY, and createSlideAnimator moves the view along a straight vertical path
 * while its horizontal translation stays as it was.
 */
package com.dratetia.support.ad.transition

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Path
import android.graphics.Rect
import android.transition.Transition
import android.transition.TransitionValues
import android.transition.Visibility
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi

/**
 * 为目标View选择屏幕外最近的一边进行入场和退场的滑动动画
 */
@RequiresApi(21)
class PieceSlideTransition : Visibility {
    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Reused on every computeSlideOffset call to receive the root's screen location.
     */
    private val tempLocation = IntArray(2)

    private fun computeSlideOffset(sceneRoot: ViewGroup, sceneBounds: Rect, view: View): Float {
        // 先看是不是屏幕高度（中心点）的上方， 否则就是下方
        sceneRoot.getLocationOnScreen(tempLocation)
        val centerHeight = tempLocation[1]
        val epicenter = epicenter
        // Without an epicenter, the dividing line is the vertical middle of the root on screen:
        // root top 0, height 1000 and translationY 0 give 500.
        val epicenterY = if (epicenter != null) epicenter.centerY() else (centerHeight + sceneRoot.height / 2f + Math.round(sceneRoot.translationY)).toInt()
        val distanceFromCenterHeight = sceneBounds.centerY() - epicenterY
        // Below the line, the view slides until its top meets the root's bottom; otherwise it
        // slides until its bottom meets the root's top. With the 500 line and height 1000, bounds
        // 700..900 give 0 + 1000 - 700 = 300, and bounds 100..300 give 0 - 300 = -300.
        return if (distanceFromCenterHeight > 0) {
            return view.translationY + sceneRoot.height - sceneBounds.top
        } else view.translationY - sceneBounds.bottom
    }

    /**
     * 记录目标View在屏幕中的边界
     */
    private fun captureBounds(values: TransitionValues) {
        val view = values.view
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        values.values[PROPERTY_NAME_BOUNDS] =
                Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    private fun createSlideAnimator(view: View, start: Float, end: Float): Animator {
        val x = view.translationX
        val mPath = Path()
        mPath.moveTo(x, start)
        mPath.lineTo(x, end)
        // Both coordinates follow the path, but x is held at the current translationX, so the
        // motion is purely vertical.
        val anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, View.TRANSLATION_Y, mPath)
        anim.setDuration(duration)
        anim.interpolator = interpolator
        val originalY = view.translationY
        // When the transition ends, translationY is restored to its value at the time the animator
        // was built, and the listener removes itself, so each animator adds exactly one one-shot
        // listener.
        addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}

            override fun onTransitionEnd(transition: Transition) {
                view.translationX = view.translationX
                view.translationY = originalY
                removeListener(this)
            }

            override fun onTransitionCancel(transition: Transition) {}

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}
        })
        return anim
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        super.captureEndValues(transitionValues)
        captureBounds(transitionValues)
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        super.captureStartValues(transitionValues)
        captureBounds(transitionValues)
    }

    override fun onAppear(sceneRoot: ViewGroup, view: View, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        // Appearing needs the captured end state. Without it no animator is created.
        if (endValues == null) {
            return null
        }
        val sceneBounds = endValues.values[PROPERTY_NAME_BOUNDS] as Rect
        val originalY = view.translationY
        val startY = computeSlideOffset(sceneRoot, sceneBounds, view)
        return createSlideAnimator(view, startY, originalY)
    }

    override fun onDisappear(sceneRoot: ViewGroup, view: View, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        // Disappearing needs the captured start bounds; the slide runs from the current
        // translation to the off-screen offset.
        if (startValues == null) {
            return null
        }
        val sceneBounds = startValues.values[PROPERTY_NAME_BOUNDS] as Rect
        val endY = view.translationY
        val startY = computeSlideOffset(sceneRoot, sceneBounds, view)
        return createSlideAnimator(view, endY, startY)
    }

    companion object {
        private const val PROPERTY_NAME_BOUNDS = "clad:pieceSlide:bounds"
    }
}
