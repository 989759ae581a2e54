/*
 * Extends the app bar scrolling behaviour. When the app bar it depends on changes and the child is
 * a ViewPager with a FragmentPagerAdapter, it translates two specific views inside each page's
 * fragment by the negated app bar top/bottom offset, moving them opposite to the app bar's offset.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;

public class FindViewPagerScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    public FindViewPagerScrollingViewBehavior() {
    }

    public FindViewPagerScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Views are found by id in the fragment's view; a fragment without a created view, or without
     * either id, is skipped for that view.
     */
    private void setInnerViewPosition(Fragment fragment, int y) {
        if (fragment.getView() != null) {
            View img_activity = fragment.getView().findViewById(R.id.img_activity);
            View alertView = fragment.getView().findViewById(R.id.alertView);
            if (img_activity != null) {
                img_activity.setTranslationY(-y);
            }

            if (alertView != null) {
                alertView.setTranslationY(-y);
            }
        }

    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The superclass still positions the child, but its result is ignored and every branch
        // returns false.
        super.onDependentViewChanged(parent, child, dependency);
        if (child instanceof ViewPager) {
            ViewPager vp = (ViewPager) child;
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
            // Assumes the dependency's behavior is an AppBarLayout.Behavior; a null behavior skips
            // the inner shifting.
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
            if (behavior != null && vp.getAdapter() instanceof FragmentPagerAdapter) {
                FragmentPagerAdapter adapter = (FragmentPagerAdapter) vp.getAdapter();

                for (int i = 0; i < adapter.getCount(); i++) {
                    this.setInnerViewPosition(adapter.getItem(i), behavior.getTopAndBottomOffset());
                }

                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
