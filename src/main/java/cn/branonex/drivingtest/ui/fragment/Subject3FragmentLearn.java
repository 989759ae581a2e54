package cn.branonex.drivingtest.ui.fragment;

import cn.branonex.drivingtest.R;

/** Learning page of subject three, the road exam: its items and what fails them. */
public class Subject3FragmentLearn extends Subject23FragmentLearn {

    public static Subject3FragmentLearn newInstance() {
        return new Subject3FragmentLearn();
    }

    @Override
    protected int titleRes() {
        return R.string.ui1_subject3_title;
    }

    @Override
    protected int pointsRes() {
        return R.array.ui1_subject3_points;
    }
}
