package cn.branonex.drivingtest.adapter.apply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import cn.branonex.drivingtest.utils.ImageLoader2;

/** The strip of a field's pictures under the big one; the picture shown is framed. */
public class FieldPicsThumbAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> pics;
    private int selectedPosition;

    public FieldPicsThumbAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return pics == null ? 0 : pics.size();
    }

    @Override
    public String getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
        }
        ImageLoader2.displayImage(getItem(position), view);
        int frame = position == selectedPosition ? (int) (3 * context.getResources().getDisplayMetrics().density) : 0;
        view.setPadding(frame, frame, frame, frame);
        view.setBackgroundColor(position == selectedPosition ? 0xFF2F8CF5 : 0x00000000);
        return view;
    }
}
