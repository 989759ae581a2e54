/*
 * Backs a list of coaches the user can bind to, showing each coach's avatar, name, school, mobile
 * and student count in a recycled row. setData swaps in the caller's list, addData appends to a
 * list created on first use, and clearData empties it; all three refresh the view through
 * notifyDataSetChanged. Each row has two click paths. The bind label opens the bind screen with
 * the coach id as the "coachid" extra and logs a tracking event. Tapping the whole row opens the
 * coach's visiting card with the real mobile and id.
 */
package cn.branonex.supercoach.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;
import cn.branonex.supercoach.jsonbean.SuperCoachInfo;
import cn.branonex.supercoach.ui.SuperBindCoachActivity;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

import java.util.ArrayList;
import java.util.List;

public class SuperBindListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setData or addData runs; getCount treats null as zero rows, so an adapter that
     * was never fed shows nothing.
     */
    private List<SuperCoachInfo> mData;

    public SuperBindListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends rather than replaces, so paged loads accumulate; if setData supplied a list earlier,
     * the new items go into that same caller-owned list.
     */
    public void addData(List<SuperCoachInfo> data) {
        if (mData == null) {
            mData = new ArrayList<SuperCoachInfo>();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place; when no list was ever set nothing happens and no refresh is
     * sent.
     */
    public void clearData() {
        if (this.mData != null) {
            this.mData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.mData == null ? 0 : this.mData.size();
    }

    @Override
    public SuperCoachInfo getItem(int position) {
        return this.mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when earlier items are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a fresh row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bind_coach, parent, false);
            holder.image = (RoundedImageView) convertView.findViewById(R.id.item_bind_coach_image);
            holder.name = (TextView) convertView.findViewById(R.id.item_bind_coach_name);
            holder.school = (TextView) convertView.findViewById(R.id.item_bind_coach_school);
            holder.mobile = (TextView) convertView.findViewById(R.id.item_bind_coach_mobile);
            holder.student = (TextView) convertView.findViewById(R.id.item_bind_coach_student);
            holder.bind = (TextView) convertView.findViewById(R.id.item_bind_coach_bind);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SuperCoachInfo coachInfo = getItem(position);
        String image = coachInfo.avatar;
        if (image != null) {
            ImageLoader2.displayImage(image, holder.image, true, true,
                    R.drawable.exam_avatar_default, null);
        }
        String name = coachInfo.name;
        holder.name.setText(name == null ? "" : name);
        String school = coachInfo.schoolname;
        holder.school.setText(school == null ? "" : (coachInfo.schoolname + ""));
        holder.mobile.setText(coachInfo.getMobile() == null ? "" : coachInfo.getMobile());
        // A zero count leaves the label empty; for example a stuCount of 12 becomes "12 名学员".
        String student = coachInfo.stuCount != 0 ? (coachInfo.stuCount + " 名学员") : "";
        holder.student.setText(student);
        // Both listeners are attached again on every bind, so a recycled row's clicks look up the
        // item at its current position.
        holder.bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SuperBindCoachActivity.class);
                SuperCoachInfo coachInfo = getItem(position);
                intent.putExtra("coachid", coachInfo.cid);
                mContext.startActivity(intent);
                EventTracker.onEvent(JKApplication.instance(), "666_bind_coach", "点击绑定");
            }
        });
        // The context is cast to Activity here, so the adapter must be built from an Activity for
        // row taps to open the card.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperCoachInfo coachInfo = getItem(position);
                if (coachInfo != null && mContext != null) {
                    SuperVisitingCardActivity.enter((Activity) mContext, coachInfo.getRealmobile(), coachInfo.cid);
                }
            }
        });
        return convertView;
    }

    /**
     * Keeps a reference to the caller's list, so later addData or clearData calls change that list
     * as well.
     */
    public void setData(List<SuperCoachInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        RoundedImageView image;
        TextView name;
        TextView school;
        TextView mobile;
        TextView student;
        TextView bind;
    }
}
