package cn.branonex.drivingtest.widget.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.model.apply.FieldInfo;

/** One training field of a class as a row: its name, then its district and address. */
public class ApplyFieldItemView extends LinearLayout {

    private final TextView nameView;
    private final TextView addressView;

    public ApplyFieldItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        addressView = new TextView(context);
        addView(nameView);
        addView(addressView);
    }

    public void bindField(FieldInfo field) {
        nameView.setText(field.getName());
        addressView.setText(field.getDistrict() == null ? field.getAddress() : field.getDistrict() + " " + field.getAddress());
    }
}
