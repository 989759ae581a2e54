package cn.branonex.drivingtest.ui.cs;

import cn.branonex.drivingtest.adapter.FavorAdapter;
import cn.branonex.drivingtest.model.school.CsSchoolDetail;

/** A coupon of the school page was asked for: the page takes it for the learner. */
class CoachAdapterListener implements FavorAdapter.Listener {

    private final SchoolDetailActivity activity;

    CoachAdapterListener(SchoolDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(CsSchoolDetail.FavorInfoEntity coupon, int position) {
        activity.receiveCoupon(coupon, position);
    }
}
