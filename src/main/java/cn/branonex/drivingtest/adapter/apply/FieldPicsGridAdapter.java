package cn.branonex.drivingtest.adapter.apply;

import android.content.Context;

import java.util.List;

/** The row of a field's pictures under its map, as the picture strip shows them. */
public class FieldPicsGridAdapter extends FieldPicsThumbAdapter {

    public FieldPicsGridAdapter(Context context, List<String> pics) {
        super(context, pics);
    }
}
