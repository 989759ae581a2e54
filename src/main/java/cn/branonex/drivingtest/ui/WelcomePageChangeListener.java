package cn.branonex.drivingtest.ui;

import androidx.viewpager.widget.ViewPager;

/** The sign-up help's pages: reaching the page after the last picture ends the help. */
public class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {
    private final BaoMingWelcomeActivity activity;

    public WelcomePageChangeListener(BaoMingWelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == activity.imageUrls.length) {
            activity.helpShown = true;
            activity.finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
