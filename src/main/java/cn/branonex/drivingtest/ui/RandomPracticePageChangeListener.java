package cn.branonex.drivingtest.ui;

import androidx.viewpager.widget.ViewPager;

/** Random practice shows no page number, so moving between its pages changes nothing else. */
public class RandomPracticePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public RandomPracticePageChangeListener(RandomPracticeActivity activity) {
    }
}
