package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.ui.bbs.user.BaseRecyclerActivity;
import cn.branonex.drivingtest.ui.bbs.user.FollowerListFragment;
import cn.branonex.drivingtest.ui.bbs.user.FollowingListFragment;
import cn.branonex.drivingtest.utils.GlideHelper.CircleCropTransform;
import cn.branonex.drivingtest.utils.StringUtils;

import com.bumptech.glide.Glide;

/**
 * Header of a coach's personal-centre page: avatar, name, a coach tag with the school, and the
 * follow/fan/like/adopt counts. It inflates its layout in the constructor.
 */
public class CoachTopView extends LinearLayout {

    public CoachTopView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cell_coach_center_top_layout, this, true);
    }

    /** Shows the coach's school next to the coach tag; a null info leaves the row as it is. */
    public void bindSchoolInfo(PersonCenterUserInfo info) {
        if (info == null) {
            return;
        }
        TextView schoolView = findViewById(R.id.tv_coach_school);
        if (info.getSchoolInfo() != null && !TextUtils.isEmpty(info.getSchoolInfo().getName())) {
            schoolView.setText(info.getSchoolInfo().getName());
            schoolView.setVisibility(View.VISIBLE);
        } else {
            schoolView.setVisibility(View.GONE);
        }
    }

    /** Fills the counts, name and avatar; a null info leaves every view untouched. */
    public void bindUserInfo(final PersonCenterUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (userInfo.getBase_info() != null) {
            setCount(R.id.tv_admire_num, userInfo.getBase_info().getAdmire_num());
            setCount(R.id.tv_useful_num, userInfo.getBase_info().getAdopt_num());
            setCount(R.id.tv_attention_num, userInfo.getBase_info().getFollowing_total());
            setCount(R.id.tv_fans_num, userInfo.getBase_info().getFollower_total());
            findViewById(R.id.following_view).setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("uid", userInfo.getBase_info().getUid());
                BaseRecyclerActivity.enter(getContext(), bundle, FollowingListFragment.class);
            });
            findViewById(R.id.follower_view).setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("uid", userInfo.getBase_info().getUid());
                BaseRecyclerActivity.enter(getContext(), bundle, FollowerListFragment.class);
            });
            ((TextView) findViewById(R.id.tv_user_name)).setText(userInfo.getBase_info().getNick());
            if (!TextUtils.isEmpty(userInfo.getBase_info().getAvatar())) {
                Glide.with(getContext()).load(userInfo.getBase_info().getAvatar())
                        .transform(new CircleCropTransform(getContext()))
                        .into((ImageView) findViewById(R.id.img_user_avatar));
            }
        }
    }

    private void setCount(int viewId, String count) {
        ((TextView) findViewById(viewId)).setText(StringUtils.isNotEmpty(count) ? count : "0");
    }
}
