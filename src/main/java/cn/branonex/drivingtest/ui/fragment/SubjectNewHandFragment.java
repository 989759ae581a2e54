package cn.branonex.drivingtest.ui.fragment;

import cn.branonex.drivingtest.R;

/** The last stage, the licence in hand: the rules of the probation year and tips for new drivers. */
public class SubjectNewHandFragment extends Subject23FragmentLearn {

    public static SubjectNewHandFragment newInstance() {
        return new SubjectNewHandFragment();
    }

    @Override
    protected int titleRes() {
        return R.string.ui1_newhand_title;
    }

    @Override
    protected int pointsRes() {
        return R.array.ui1_newhand_points;
    }
}
