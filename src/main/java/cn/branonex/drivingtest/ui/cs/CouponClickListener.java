package cn.branonex.drivingtest.ui.cs;

import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingtest.model.school.CsCoachDetail;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;

/** A coupon row's button: takes the coupon, or once taken shares the coach. */
class CouponClickListener implements View.OnClickListener {

    private final CoachDetailActivity activity;
    private final CsCoachDetail.FavorInfo favorInfo;
    private final TextView button;

    CouponClickListener(CoachDetailActivity activity, CsCoachDetail.FavorInfo favorInfo, TextView button) {
        this.activity = activity;
        this.favorInfo = favorInfo;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (favorInfo.getHas_get() == 0) {
            CoachDetailActivity.requestCoupon(activity, favorInfo, button);
        } else if (activity.coach != null) {
            if (activity.shareDialog == null) {
                activity.shareDialog = new ShareHelper2(activity);
            }
            activity.shareDialog.show(null, null, null, null, ShareUtils.createCoachShare(activity.coach.getAvatar(),
                    activity.coach.getName(), activity.coach.getId()), null, null);
        }
    }
}
