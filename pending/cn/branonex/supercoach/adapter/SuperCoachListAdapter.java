/*
 * Renders a coach list with two row kinds: a fixed consultation prompt for entries whose viewType
 * is 1, and a detailed coach card for every other entry. Storage comes from BaseListAdapter2
 * through addAll and setContents, and this adapter calls notifyDataSetChanged after each. A coach
 * card shows the avatar, badges, school, student count, star rating, distance when the user's
 * location is known, price, up to three highlight labels and one activity view per activity entry.
 * A tap opens the consultation screen or, when the coach has a detail action, the visiting card,
 * and logs one of three tracking events chosen from the origin string.
 */
package cn.branonex.supercoach.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.ActivityBean;
import cn.branonex.drivingtest.ui.OneShortConsultationCoachActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.HomeActivityView;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

import java.util.List;

public class SuperCoachListAdapter extends BaseListAdapter2<SuperJsonCoachInfo.InfolistEntity> {

    /**
     * There are two row types and getViewTypeCount returns 2, so the list recycles each kind
     * separately and a consultation row is never handed a coach card as convertView.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ZIXUN = 1;

    /**
     * Origin text given by the caller. The click handler searches it for substrings to pick the
     * tracking event, so it must not be null.
     */
    public String mFrom = "";
    private Context mContext;

    public SuperCoachListAdapter(Context context, String from) {
        super(context);
        mContext = context;
        mFrom = from;
    }

    public void addData(List<SuperJsonCoachInfo.InfolistEntity> datas) {
        addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A null item counts as TYPE_DEFAULT; if reading the item throws, the base class's type is
     * returned instead.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            SuperJsonCoachInfo.InfolistEntity item = getItem(position);
            if (null != item && item.viewType == 1) {
                return TYPE_ZIXUN;
            }
            return TYPE_DEFAULT;
        } catch (Exception e) {
            e.printStackTrace();
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        // Consultation rows carry fixed text and always show their container. The handler passes 2
        // and a list-source label to the consultation screen, and needs an Activity context.
        if (viewType == TYPE_ZIXUN) {
            ZXViewHolder holder;
            if (convertView == null) {
                holder = new ZXViewHolder();
                convertView = mInflater.inflate(R.layout.layout_choose_school_list_xunjia, null);
                holder.title = (TextView) convertView.findViewById(R.id.choose_school_list_textview1);
                holder.content = (TextView) convertView.findViewById(R.id.choose_school_list_textview2);
                holder.zxTxt = (TextView) convertView.findViewById(R.id.choose_school_list_zixun);
                holder.zxContain = (LinearLayout) convertView.findViewById(R.id
                        .choose_school_list_container);
                convertView.setTag(holder);
            } else {
                holder = (ZXViewHolder) convertView.getTag();
            }
            holder.title.setText("没有找到合适的教练？");
            holder.content.setText("说出您的要求，快速匹配教练");
            holder.zxContain.setVisibility(View.VISIBLE);
            holder.zxTxt.setText("一键咨询");
            holder.zxContain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext != null) {
                        OneShortConsultationCoachActivity.enter((Activity) mContext, 2, "教练列表");
                    }
                }
            });
            return convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.super_item_coach_list, null);
            holder.imageFg = (ImageView) convertView.findViewById(R.id.item_coach_list_image_fg);
            holder.image = (RoundedImageView) convertView.findViewById(R.id.item_coach_list_image);
            holder.imageAreaDistrict = (ImageView) convertView.findViewById(R.id.item_coach_list_image_area_district);
            holder.title = (TextView) convertView.findViewById(R.id.item_coach_list_title);
            holder.verified = (ImageView) convertView.findViewById(R.id.item_coach_list_verified);
            holder.school = (TextView) convertView.findViewById(R.id.item_coach_list_school);
            holder.student = (TextView) convertView.findViewById(R.id.item_coach_list_student);
            holder.studentDes = (TextView) convertView.findViewById(R.id.item_coach_list_student_des);
            holder.student2 = (TextView) convertView.findViewById(R.id.item_coach_list_student2);
            holder.studentDes2 = (TextView) convertView.findViewById(R.id.item_coach_list_student_des2);
            holder.price = (TextView) convertView.findViewById(R.id.item_coach_list_price);
            holder.lightLayout = (LinearLayout) convertView.
                    findViewById(R.id.item_coach_list_light_layout);
            holder.lightOne = (TextView) convertView.findViewById(R.id.item_coach_list_light_one);
            holder.lightTwo = (TextView) convertView.findViewById(R.id.item_coach_list_light_two);
            holder.lightThree = (TextView) convertView.findViewById(R.id
                    .item_coach_list_light_three);
            holder.llcoupon = (LinearLayout) convertView.findViewById(R.id.ll_coach_list_coupon);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.apply_school_item_rating);
            holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.ll_ratingbar);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.item_distance);

            // Price color and fake bold are set once at inflation because every coach card uses
            // them.
            holder.price.setTextColor(ContextCompat.getColor(mContext, R.color.font_blue));
            holder.price.getPaint().setFakeBoldText(true);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SuperJsonCoachInfo.InfolistEntity coachInfo = getItem(position);

        // set image
        String image = coachInfo.picurl;
        if (image != null) {
            ImageLoader2.displayImage(image, holder.image, true, true,
                    R.drawable.exam_avatar_default, null);
        }

        // svip equal to 1 shows the district badge; any other value hides it, which also clears a
        // badge left on a recycled row.
        holder.imageAreaDistrict.setVisibility(coachInfo.svip == 1 ? View.VISIBLE : View.GONE);

        String activityIcon = coachInfo.activity_cover_icon;
        // The cover icon is loaded through Glide only when its URL is non-empty; null or empty
        // hides the overlay.
        if (!TextUtils.isEmpty(activityIcon)) {
            GlideImageLoader.getInstance().loadImage(mContext, activityIcon, holder.imageFg);
            holder.imageFg.setVisibility(View.VISIBLE);
        } else {
            holder.imageFg.setVisibility(View.GONE);
        }


        // set title
        String title = coachInfo.name;
        holder.title.setText(title == null ? "" : title);

        holder.verified.setVisibility(coachInfo.auth == 1 ? View.VISIBLE : View.GONE);

        // set school
        String school = coachInfo.jxname;
        holder.school.setText(school == null ? "" : school);

        // set price
        String price = coachInfo.money;
        price = price == null ? "" : price;

        // stuCount is a string, and null, empty or "0" hide all four count views. Otherwise the
        // count goes to the first pair when the rating will show (stars >= 0) and to the second
        // pair when it will not, so exactly one pair is visible.
        if (coachInfo.stuCount != null && !TextUtils.isEmpty(coachInfo.stuCount) && !coachInfo.stuCount.equalsIgnoreCase("0")) {

            if (coachInfo.stars >= 0.0f) {
                holder.student.setVisibility(View.VISIBLE);
                holder.studentDes.setVisibility(View.VISIBLE);
                holder.student2.setVisibility(View.GONE);//人数
                holder.studentDes2.setVisibility(View.GONE);
                holder.student.setText(coachInfo.stuCount);
            } else {
                holder.student2.setVisibility(View.VISIBLE);//人数
                holder.studentDes2.setVisibility(View.VISIBLE);
                holder.student.setVisibility(View.GONE);
                holder.studentDes.setVisibility(View.GONE);
                holder.student2.setText(coachInfo.stuCount);
            }

        } else {
            holder.student.setVisibility(View.GONE);
            holder.studentDes.setVisibility(View.GONE);
            holder.student2.setVisibility(View.GONE);//人数
            holder.studentDes2.setVisibility(View.GONE);
        }

        // A negative stars value hides both the rating bar and its container; zero or more sets
        // the bar to that value.
        if (coachInfo.stars >= 0.0f) {
            holder.ratingBar.setRating(coachInfo.stars);
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.llRatingBar.setVisibility(View.VISIBLE);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
            holder.llRatingBar.setVisibility(View.GONE);
        }

        // Distance shows only when location is fixed and the text parses to a number of 0 or more.
        // The value is multiplied by 1000 and truncated before formatting, so "1.25" becomes 1250
        // and "0.0004" becomes 0.
        if (LocationManager.getInstance().isLocated()) {
            if (!TextUtils.isEmpty(coachInfo.distance) && parseDistance(coachInfo.distance) >= 0.0f) {
                String distance = null;
                try {
                    distance = LocationManager.formatDistance((int) (Float.parseFloat(coachInfo.distance) * 1000f));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvDistance.setText("距离我" + distance);
                holder.tvDistance.setVisibility(View.VISIBLE);
            } else {
                holder.tvDistance.setVisibility(View.GONE);
            }
        } else {
            holder.tvDistance.setVisibility(View.GONE);
        }

        // The currency sign is prefixed before the sized span is built, so money "3800" gives
        // "¥3800".
        price = "\u00A5" + price;
        holder.price.setText(StringUtils.buildSizeSpan(price, -1, 0, 1, 12));

        // 教练面议
        if (TextUtils.isEmpty(coachInfo.money)) {
            holder.price.setText("面议");
        }

        List<String> lights = coachInfo.lights;
        // The layout shows only when the first label is non-empty. Slots two and three switch to
        // INVISIBLE rather than GONE, so they keep their space. For example ["A","B"] shows A and
        // B with the third slot blank, an empty first entry hides the whole layout, and a null
        // list hides it too.
        if (lights != null) {
            holder.lightLayout.setVisibility(lights.isEmpty() || TextUtils.isEmpty(coachInfo.lights.get(0)) ? View.GONE : View.VISIBLE);
            holder.lightOne.setVisibility(lights.isEmpty() || TextUtils.isEmpty(coachInfo.lights.get(0)) ? View.INVISIBLE : View.VISIBLE);
            holder.lightOne.setText(lights.isEmpty() || TextUtils.isEmpty(coachInfo.lights.get(0)) ? "" : coachInfo.lights.get(0));
            holder.lightTwo.setVisibility(coachInfo.lights.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            holder.lightTwo.setText(coachInfo.lights.size() > 1 ? coachInfo.lights.get(1) : "");
            holder.lightThree.setVisibility(coachInfo.lights.size() > 2 ? View.VISIBLE : View.INVISIBLE);
            holder.lightThree.setText(coachInfo.lights.size() > 2 ? coachInfo.lights.get(2) : "");
        } else {
            holder.lightLayout.setVisibility(View.GONE);
        }


        List<ActivityBean> activityList = coachInfo.activity_list;

        // Old views are removed first, so a recycled row does not keep a previous coach's
        // activities; a new HomeActivityView is built for each entry on every bind.
        if (activityList != null && activityList.size() > 0) {
            holder.llcoupon.removeAllViews();
            for (int i = 0; i < coachInfo.activity_list.size(); i++) {
                HomeActivityView v = new HomeActivityView(mContext);
                v.setData(coachInfo.activity_list.get(i));
                holder.llcoupon.addView(v);
            }
            holder.llcoupon.setVisibility(View.VISIBLE);
        } else {
            holder.llcoupon.setVisibility(View.GONE);
        }


        // The click does nothing when detailaction is null. Otherwise the visiting card opens with
        // the mobile number and one event is logged, with "推荐" in mFrom checked before "首页"; any
        // other origin falls to the last event.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coachInfo.detailaction != null) {
                    SuperVisitingCardActivity.enter((Activity) mContext, coachInfo.getMobile());
                    if (mFrom.contains("推荐")) {
                        EventTracker.onEvent(JKApplication.instance(), "664_super_coach_detail", "推荐教练");
                    } else if (mFrom.contains("首页")) {
                        EventTracker.onEvent(JKApplication.instance(), "660_course0_theory", "点击教练");
                    } else {
                        EventTracker.onEvent(JKApplication.instance(), "664_super_coach_detail", "全部教练");
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Returns -1 for text that is not a number, so the distance check hides such values just as it
     * hides negative ones.
     */
    private static float parseDistance(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    /**
     * Replaces the contents through the base class, whereas addData appends.
     */
    public void setData(List<SuperJsonCoachInfo.InfolistEntity> datas) {
        setContents(datas);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        RoundedImageView image;
        ImageView imageAreaDistrict;
        ImageView imageFg;
        TextView title;
        ImageView verified;
        TextView school;
        TextView student;
        TextView studentDes;
        TextView student2;
        TextView studentDes2;
        TextView price;
        TextView lightOne;
        TextView lightTwo;
        TextView lightThree;
        LinearLayout lightLayout;
        LinearLayout llcoupon;
        RatingBar ratingBar;
        LinearLayout llRatingBar;
        TextView tvDistance;
    }

    /**
     * Holder for consultation rows; it is separate from ViewHolder because the two layouts share
     * no views.
     */
    class ZXViewHolder {
        TextView title;
        TextView content;
        TextView zxTxt;
        LinearLayout zxContain;
    }
}
