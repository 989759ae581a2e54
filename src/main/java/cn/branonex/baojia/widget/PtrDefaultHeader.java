package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/** The pull-to-refresh header of the car-price lists. */
public class PtrDefaultHeader extends PtrClassicDefaultHeader {
    public PtrDefaultHeader(Context context) {
        super(context);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
