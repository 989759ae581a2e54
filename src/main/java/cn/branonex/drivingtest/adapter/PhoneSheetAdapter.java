package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.ServicePhone;

import java.util.List;

/**
 * Rows of the service-phone sheet: each hotline's name and number.
 */
public class PhoneSheetAdapter extends BaseListAdapter2<ServicePhone> {

    public PhoneSheetAdapter(Context context, List<ServicePhone> phones) {
        super(context, phones);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_phone_sheet, parent, false);
        }
        ServicePhone phone = getItem(position);
        ((TextView) convertView.findViewById(R.id.phone_sheet_name)).setText(phone.name);
        ((TextView) convertView.findViewById(R.id.phone_sheet_number)).setText(phone.number);
        return convertView;
    }
}
