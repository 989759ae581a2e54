/*
 * Animates pager swipes so that pages stay stacked in place while the page leaving to the left
 * tips over around its bottom center. transformPage first resets each page to a known state, then
 * applies the left-page rotation, then gives subclasses a hook. isReverseOrder and isAlphaEnabled
 * are further switches that subclasses can override.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATION_ANGLE = -15f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        applyDefaultTransform(page, position);
        transformLeftPage(page, position);
        transformExtra(page, position);
    }

    protected void applyDefaultTransform(@NonNull View page, float position) {
        final float width = page.getWidth();

        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1.0f);
        page.setScaleY(1.0f);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0.0f);
        // Offsetting by -width * position cancels the pager's own sliding, so pages overlap
        // instead of moving.
        page.setTranslationX(isReverseOrder() ? 0f : -width * position);
        if (isAlphaEnabled()) {
            // Only pages strictly within one page width of the center stay visible.
            page.setAlpha(position <= -1.0f || position >= 1.0f ? 0.0f : 1.0f);
            page.setEnabled(false);
        } else {
            page.setEnabled(true);
            page.setAlpha(1.0f);
        }
    }

    /**
     * 向左翻转前页特效
     *
     * @param page     页面view
     * @param position 页面位置
     */
    protected void transformLeftPage(@NonNull View page, float position) {
        final float width = page.getWidth();
        final float height = page.getHeight();

        if (position < 0) {
            page.setTranslationX(0);
            page.setPivotX(width * 0.5f);
            page.setPivotY(height);
            // The rotation is 18.75 degrees times position: at -0.5 the page is turned -9.375
            // degrees, and it reaches -18.75 at -1.
            page.setRotation(MAX_ROTATION_ANGLE * 1.25f * position * -1);
        } else {
            page.setTranslationX(-page.getWidth() * position);
        }
    }

    /**
     * 额外添加的特效
     *
     * @param page     页面view
     * @param position 页面位置
     */
    protected void transformExtra(@NonNull View page, float position) {

    }

    protected boolean isReverseOrder() {
        return false;
    }

    protected boolean isAlphaEnabled() {
        return true;
    }

    /**
     * Returns val, raised to min when it is below it.
     */
    protected static float max(float val, float min) {
        return val < min ? min : val;
    }

}
