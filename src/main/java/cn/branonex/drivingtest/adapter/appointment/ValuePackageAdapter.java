package cn.branonex.drivingtest.adapter.appointment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;
import cn.branonex.drivingtest.model.appointment.ValuePackage;
import cn.branonex.drivingtest.ui.valuePackage.ValuePackageDetailActivity;
import cn.branonex.drivingtest.utils.StringUtils;

/** Rows of the value-package list; a row opens the package's detail for the list's order. */
public class ValuePackageAdapter extends BaseListAdapter2<ValuePackage> {
    private String orderId;

    public ValuePackageAdapter(Context context) {
        super(context);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_value_package, parent, false);
        }
        final ValuePackage item = getItem(position);
        ((TextView) convertView.findViewById(R.id.vp_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.vp_price)).setText(StringUtils.formatMoney(item.getPrice()));
        ((TextView) convertView.findViewById(R.id.vp_desc)).setText(item.getDesc());
        convertView.setOnClickListener(v -> ValuePackageDetailActivity.enter(mContext, orderId, item.getId()));
        return convertView;
    }
}
