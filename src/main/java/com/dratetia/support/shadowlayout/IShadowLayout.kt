/*
 * Gives a view default border, corner, radius and shadow getters and setters that all forward to
 * the object from getShadowLayoutWrapper. An implementing view needs to supply only that one
 * method. No values are kept in this interface; each one lives in the wrapper.
 */
package com.dratetia.support.shadowlayout

import android.annotation.TargetApi
import android.os.Build
import androidx.annotation.ColorInt

interface IShadowLayout {

    fun getShadowLayoutWrapper(): IShadowLayoutWrapper

    fun setBorderColor(@ColorInt borderColor: Int) {
        getShadowLayoutWrapper().setBorderColor(borderColor)
    }

    fun setBorderWidth(borderWidth: Int) {
        getShadowLayoutWrapper().setBorderWidth(borderWidth)
    }

    fun setSolidColor(@ColorInt solidColor: Int) {
        getShadowLayoutWrapper().setSolidColor(solidColor)
    }

    fun getCornerRadii(): FloatArray = getShadowLayoutWrapper().getCornerRadii()

    fun setCornerRadii(radii: FloatArray) {
        getShadowLayoutWrapper().setCornerRadii(radii)
    }

    fun setShowBorderOnlyBeforeL(showBorderOnlyBeforeL: Boolean) {
        getShadowLayoutWrapper().setShowBorderOnlyBeforeL(showBorderOnlyBeforeL)
    }

    fun setRadiusAndShadow(radius: Int, shadowElevation: Int) {
        getShadowLayoutWrapper().setRadiusAndShadow(radius, shadowElevation)
    }

    /**
     * Unlike the two-argument form, this one also passes a shadow color along with the radius and
     * elevation.
     */
    fun setRadiusAndShadow(radius: Int, shadowElevation: Int, shadowColor: Int) {
        getShadowLayoutWrapper().setRadiusAndShadow(radius, shadowElevation, shadowColor)
    }

    fun getRadius(): Int = getShadowLayoutWrapper().getRadius()

    fun setRadius(radius: Int) {
        getShadowLayoutWrapper().setRadius(radius)
    }

    fun getShadowElevation(): Int = getShadowLayoutWrapper().getShadowElevation()

    fun setShadowElevation(elevation: Int) {
        getShadowLayoutWrapper().setShadowElevation(elevation)
    }

    fun getShadowColor(): Int = getShadowLayoutWrapper().getShadowColor()

    /**
     * TargetApi only silences lint's new-API warning for this method. It does not check the
     * running release, so that check is left to the wrapper.
     */
    @TargetApi(Build.VERSION_CODES.P)
    fun setShadowColor(shadowColor: Int) {
        getShadowLayoutWrapper().setShadowColor(shadowColor)
    }

    fun getShadowAlpha(): Float = getShadowLayoutWrapper().getShadowAlpha()

    fun setShadowAlpha(shadowAlpha: Float) {
        getShadowLayoutWrapper().setShadowAlpha(shadowAlpha)
    }
}
