package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.school.CsSchoolDetail;

/** A school's coupons; each row's button takes the coupon (or shows it taken). */
public class FavorAdapter extends CsRowAdapter<CsSchoolDetail.FavorInfoEntity> {

    /** Told which coupon's button was tapped. */
    public interface Listener {
        void onReceive(CsSchoolDetail.FavorInfoEntity coupon, int position);
    }

    private Listener listener;

    public FavorAdapter(Context context, List<CsSchoolDetail.FavorInfoEntity> coupons) {
        super(context, coupons);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setList(List<CsSchoolDetail.FavorInfoEntity> coupons) {
        setContents(coupons);
    }

    public List<CsSchoolDetail.FavorInfoEntity> getList() {
        return getContents();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final CsSchoolDetail.FavorInfoEntity coupon = getItem(position);
        TextView button = view.findViewById(R.id.row_extra);
        button.setEnabled(coupon.getHas_get() == 0);
        button.setOnClickListener(v -> {
            if (listener != null && coupon.getHas_get() == 0) {
                listener.onReceive(coupon, position);
            }
        });
        return view;
    }

    @Override
    protected CharSequence title(CsSchoolDetail.FavorInfoEntity item) {
        return item.getFavor_name();
    }

    @Override
    protected CharSequence desc(CsSchoolDetail.FavorInfoEntity item) {
        return "仅限" + item.getSchool_name() + "使用";
    }

    @Override
    protected CharSequence extra(CsSchoolDetail.FavorInfoEntity item) {
        return item.getHas_get() == 0 ? "领取" : "已领取";
    }
}
