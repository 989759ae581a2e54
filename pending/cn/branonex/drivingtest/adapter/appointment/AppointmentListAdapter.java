/*
 * Fills each appointment row in a list. getView reuses a row through the ViewHolder kept in its
 * tag and hands that holder the current Appointment. It then sets texts, badge background, status
 * colour and the visibility of the optional sign, comment and arrow views from the appointment's
 * course type, status, pass and sign values. Taps are handled by the holder, which acts on the
 * item last given to setItem and opens the detail, QR-scan or comment screen.
 */
package cn.branonex.drivingtest.adapter.appointment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;
import cn.branonex.drivingtest.model.appointment.Appointment;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.ScanQrCodeActivity;
import cn.branonex.drivingtest.ui.appointment.AppointCommentActivity;
import cn.branonex.drivingtest.ui.appointment.AppointmentDetailActivity;
import cn.branonex.drivingtest.utils.DateUtils2;
import cn.branonex.drivingtest.utils.ViewBackgroundUtils;

import java.text.DecimalFormat;
import java.util.List;

public class AppointmentListAdapter extends BaseListAdapter2<Appointment> {

    DecimalFormat scoreFormat = new DecimalFormat("0.#");

    public AppointmentListAdapter(Context context) {
        super(context);
    }

    public AppointmentListAdapter(Context context, List<Appointment> content) {
        super(context, content);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Appointment item = getItem(position);
        ViewHolder holder;
        // A new row is inflated only when the list offers none to recycle; the holder is kept in
        // the view's tag so later calls skip the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_appointment_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every call, recycled or not, because the click handlers act on the holder's
        // item, and a recycled holder still points at the appointment it showed before.
        holder.setItem(item);
        // Reset here because a recycled row may still be GONE from an earlier item; the branches
        // below hide it again where needed.
        holder.text3.setVisibility(View.VISIBLE);
        holder.subject.setText(SubjectType.fromValue(item.getCourse()).getName());
        holder.type.setText(item.getCourseTypeString());
        // Course type 1 gets the green badge and hides text4. text3 shows the quota when coach
        // type is 1, shows coach and plate when both are non-empty, and is hidden otherwise.
        if (item.getCourseType() == 1) {
            ViewBackgroundUtils.setBackground(holder.type, R.drawable.bg_text_green_solid_small_corner);
            holder.text4.setVisibility(View.GONE);
            if (item.getCoachType() == 1) {
                holder.text3.setText(String.format("%s人/车", item.getQuota()));
            } else if (!TextUtils.isEmpty(item.getCoachName()) && !TextUtils.isEmpty(item.getCarNumber())){
                holder.text3.setVisibility(View.VISIBLE);
                holder.text3.setText(String.format("教练：%s    车牌：%s", item.getCoachName(), item.getCarNumber()));
            } else {
                holder.text3.setVisibility(View.GONE);
            }

            // For course type 1 the comment entry appears only at status 5.
            holder.comment.setVisibility(item.getStatus() == 5 ? View.VISIBLE : View.GONE);
        } else {
            // Other course types show place and address, printing an empty value rather than
            // "null" when either is missing; type 2 gets the blue badge and any other type the
            // purple one.
            holder.text3.setText(String.format("考场：%s", item.getPlaceName() == null ? "" : item.getPlaceName()));
            holder.text4.setText(String.format("地址：%s", item.getAddress() == null ? "" : item.getAddress()));
            holder.sign.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
            holder.text4.setVisibility(View.VISIBLE);

            ViewBackgroundUtils.setBackground(holder.type, item.getCourseType() == 2 ? R.drawable.bg_text_blue_solid_small_corner : R.drawable.bg_text_purple_solid_small_corner);
        }

        // Runs for every course type after the branches above, so this line decides the final
        // visibility of sign.
        holder.sign.setVisibility(item.getCanSign() > 0 ? View.VISIBLE : View.GONE);

        // Course type 2 with a nonzero pass shows 合格 or 不合格 by the sign of pass. Types 3 and 4
        // with a nonzero pass show the score followed by 分. Every other case shows the status
        // name.
        if (item.getCourseType() == 2 && item.getPass() != 0) {
            holder.status.setText(item.getPass() > 0 ? "合格" : "不合格");
        } else if ((item.getCourseType() == 3 || item.getCourseType() == 4 ) && item.getPass() != 0) {
            holder.status.setText(item.getScore() + "分");
        }else {
            holder.status.setText(item.getStatusName());
        }

        // Status 4 is red. Otherwise status 1, status 5 or a negative pass is gray, and the rest
        // are blue: status 2 with pass -1 is gray, and status 2 with pass 1 is blue.
        if (item.getStatus() == 4) {
            holder.status.setTextColor(mContext.getResources().getColor(R.color.red_normal));
        } else {
            holder.status.setTextColor(mContext.getResources().getColor((item.getStatus() == 1 || item.getStatus() == 5 || item.getPass() < 0) ? R.color.font_gray : R.color.blue_normal));
        }

        holder.text1.setText(String.format("日期：%s", DateUtils2.formatTime(item.getStartTime(), "yyyy-MM-dd")));
        holder.text2.setText(String.format("时间：%s-%s", DateUtils2.formatTime(item.getStartTime(), "HH:mm"), DateUtils2.formatTime(item.getEndTime(), "HH:mm")));

        // 有签到或评价入口时不显示箭头
        if (holder.sign.getVisibility() == View.GONE && holder.comment.getVisibility() == View.GONE) {
            // This check has to come after the sign and comment updates because it reads their
            // visibility back from the views.
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {

        Appointment item;

        @Bind(R.id.appoint_item_type)
        TextView type;
        @Bind(R.id.appoint_item_subject)
        TextView subject;
        @Bind(R.id.appoint_item_status)
        TextView status;
        @Bind(R.id.appoint_item_text_1)
        TextView text1;
        @Bind(R.id.appoint_item_text_2)
        TextView text2;
        @Bind(R.id.appoint_item_text_3)
        TextView text3;
        @Bind(R.id.appoint_item_text_4)
        TextView text4;
        @Bind(R.id.appoint_item_arrow)
        View arrow;
        @Bind(R.id.appoint_item_sign)
        View sign;
        @Bind(R.id.appoint_item_comment)
        View comment;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setItem(Appointment appointment) {
            this.item = appointment;
        }

        @OnClick(R.id.appoint_item_container)
        void onItemClick() {
            // A tap before the first setItem does nothing.
            if (item == null) return;
            AppointmentDetailActivity.enter(mContext, item, true);
        }

        @OnClick(R.id.appoint_item_sign)
        void onSignClick() {
            if (item == null) return;
            // ScanQrCodeActivity.enter needs an Activity, so the sign tap is ignored when the
            // adapter was built with another kind of Context.
            if (mContext instanceof Activity) {
                ScanQrCodeActivity.enter((Activity) mContext, item, true, "请扫描教练的签到二维码");
            }
        }

        @OnClick(R.id.appoint_item_comment)
        void onCommentClick() {
            if (item == null) return;
            AppointCommentActivity.enter(mContext, item);
        }

    }

}
