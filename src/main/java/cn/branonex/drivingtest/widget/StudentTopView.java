/*
 * Fills a personal-center header, inflated into this ConstraintLayout on construction, from a
 * PersonCenterUserInfo. bindSchoolInfo sets the learning-stage label, the college row and either
 * the VIP crown or the avatar frame. bindUserInfo sets the four counters, the nickname, the round
 * avatar and the taps that open the follower and following lists. Both methods look their views up
 * with findViewById on every call and do nothing for a null argument, so they can run in either
 * order and be repeated as new data arrives. Both set the college row.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.ui.bbs.user.BaseRecyclerActivity;
import cn.branonex.drivingtest.ui.bbs.user.FollowerListFragment;
import cn.branonex.drivingtest.ui.bbs.user.FollowingListFragment;
import cn.branonex.drivingtest.utils.GlideHelper.CircleCropTransform;
import cn.branonex.drivingtest.utils.StringUtils;

import com.bumptech.glide.Glide;

public class StudentTopView extends ConstraintLayout {
    public StudentTopView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's views directly, so every
        // later findViewById here searches that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.cell_personal_center_top_layout, this);
    }

    public void bindSchoolInfo(PersonCenterUserInfo personCenterUserInfo) {

        if (personCenterUserInfo != null) {

            String learnSubject = "";
            // learn_stage values 0 to 5 each map to a fixed stage label. Any other value, such as
            // -1 or 6, falls to default and shows the unknown label, so the text is never left
            // empty.
            switch (personCenterUserInfo.learn_stage) {
                case 0:
                    learnSubject = "未报名";
                    break;
                case 1:
                    learnSubject = "科一";
                    break;
                case 2:
                    learnSubject = "科二";
                    break;
                case 3:
                    learnSubject = "科三";
                    break;
                case 4:
                    learnSubject = "科四";
                    break;
                case 5:
                    learnSubject = "领证";
                    break;
                default:
                    learnSubject = "未知";
                    break;
            }

            // The college row is only made visible here and never hidden, so a view bound once
            // with university info keeps the last name when later data lacks it.
            if (personCenterUserInfo.getUniversityInfo() != null) {
                TextView collegeView = findViewById(R.id.tv_learner_subject_college);
                findViewById(R.id.tv_learner_subject_college_layout).setVisibility(View.VISIBLE);
                collegeView.setText(personCenterUserInfo.getUniversityInfo().name);
            }
            ImageView vipImg            = findViewById(R.id.ivHG);
            ImageView imgAvatarSubFrame = findViewById(R.id.img_avatar_title);
            // VIP users get the crown and lose the avatar frame even when avatar_icon is set.
            // Non-VIP users get the frame only when avatar_icon is non-empty; otherwise it is
            // hidden so an image from an earlier bind does not stay.
            if (personCenterUserInfo.isVip()) {
                //显示高贵
                vipImg.setVisibility(VISIBLE);
                imgAvatarSubFrame.setVisibility(GONE);
            } else {
                vipImg.setVisibility(GONE);
                if (StringUtils.isNotEmpty(personCenterUserInfo.avatar_icon)) {
                    imgAvatarSubFrame.setVisibility(VISIBLE);
                    Glide.with(getContext()).load(personCenterUserInfo.avatar_icon)
                            .into(imgAvatarSubFrame);
                } else {
                    imgAvatarSubFrame.setVisibility(GONE);
                }
            }
            ((TextView) findViewById(R.id.tv_learner_subject_level)).setText(StringUtils.concat("学车阶段 ", learnSubject));
        }
    }

    public void bindUserInfo(final PersonCenterUserInfo userInfo) {
        if (userInfo != null) {
            TextView admireCountView = findViewById(R.id.tv_admire_num);
            TextView usefulCountView = findViewById(R.id.tv_useful_num);
            TextView followingCountView = findViewById(R.id.tv_attention_num);
            TextView followerCountView = findViewById(R.id.tv_fans_num);
            // The counters and both follow-list taps depend on base info. Without it the counters
            // keep whatever text they had, and no new click listeners are set.
            if (userInfo.getBase_info() != null) {
                // Each counter falls back to the text 0 when StringUtils.isNotEmpty rejects the
                // server string, so an empty count shows 0 rather than a blank.
                admireCountView.setText(StringUtils.isNotEmpty(userInfo.getBase_info().getAdmire_num()) ? userInfo.getBase_info().getAdmire_num() : "0");
                usefulCountView.setText(StringUtils.isNotEmpty(userInfo.getBase_info().getAdopt_num()) ? userInfo.getBase_info().getAdopt_num() : "0");
                followingCountView.setText(StringUtils.isNotEmpty(userInfo.getBase_info().getFollowing_total()) ? userInfo.getBase_info().getFollowing_total() : "0");
                followerCountView.setText(StringUtils.isNotEmpty(userInfo.getBase_info().getFollower_total()) ? userInfo.getBase_info().getFollower_total() : "0");
                findViewById(R.id.following_view).setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        Bundle args = new Bundle();
                        // The uid is read from the captured userInfo when the tap happens, not at
                        // bind time. Binding new data replaces this listener.
                        args.putString("uid", userInfo.getBase_info().getUid());
                        BaseRecyclerActivity.enter(getContext(), args, FollowingListFragment.class);
                    }
                });
                findViewById(R.id.follower_view).setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putString("uid", userInfo.getBase_info().getUid());
                        BaseRecyclerActivity.enter(getContext(), args, FollowerListFragment.class);
                    }
                });
            }

            if (userInfo.getUniversityInfo() != null) {
                TextView collegeView = findViewById(R.id.tv_learner_subject_college);
                findViewById(R.id.tv_learner_subject_college_layout).setVisibility(View.VISIBLE);
                collegeView.setText(userInfo.getUniversityInfo().name);
            }

            ((TextView) findViewById(R.id.tv_user_name)).setText(userInfo.getBase_info() != null ? userInfo.getBase_info().getNick() : "");
            // The avatar loads only when a non-empty URL exists; otherwise the image view keeps
            // what it showed before. CircleCropTransform renders it round.
            if (userInfo.getBase_info() != null && !TextUtils.isEmpty(userInfo.getBase_info().getAvatar())) {
                Glide.with(getContext()).load(userInfo.getBase_info().getAvatar())
                        .transform(new CircleCropTransform(getContext()))
                        .into(((ImageView) findViewById(R.id.img_user_avatar)));
            }
        }
    }

}
