package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.school.CsBidListWapper;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.StringUtils;

/** The schools' offers for the learner's requirement; each row's button enrols with that school. */
public class BidAdapter extends BaseAdapter {

    /** The learner chose to enrol with the school. */
    public interface OnEnrollListener {
        void onEnroll(String schoolName);
    }

    private final Context context;
    private List<CsBidListWapper.Bid> data;
    private OnEnrollListener onEnrollListener;
    private PopupWindow popupWindow;

    public BidAdapter(Context context, List<CsBidListWapper.Bid> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<CsBidListWapper.Bid>() : data;
    }

    public void setData(List<CsBidListWapper.Bid> data) {
        this.data = data == null ? new ArrayList<CsBidListWapper.Bid>() : data;
    }

    public void setOnEnrollListener(OnEnrollListener listener) {
        onEnrollListener = listener;
    }

    /** The screen's guide; it closes once the learner enrols. */
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CsBidListWapper.Bid getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.part_d_item_bid, parent, false);
        }
        final CsBidListWapper.Bid bid = getItem(position);
        ImageLoader2.displayImage(bid.getSchool_icon(), (ImageView) convertView.findViewById(R.id.bid_school_icon));
        ((TextView) convertView.findViewById(R.id.bid_school_name)).setText(bid.getSchool_name());
        ((TextView) convertView.findViewById(R.id.bid_fee)).setText(bid.getFee() + "元");
        ((TextView) convertView.findViewById(R.id.bid_remark)).setText(StringUtils.toDisplayText(bid.getRemark()));
        convertView.findViewById(R.id.bid_enroll).setOnClickListener(v -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (onEnrollListener != null) {
                onEnrollListener.onEnroll(bid.getSchool_name());
            }
        });
        return convertView;
    }
}
