package cn.branonex.drivingtest.adapter.apply;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.utils.ImageLoader2;

/** Articles as rows (title, source, reads and the first picture); a row opens its article. */
public class InformationAdapter extends BaseAdapter {
    private final Context context;
    private final List<Information> contents = new ArrayList<>();

    public InformationAdapter(Context context, List<Information> contents) {
        this.context = context;
        setContents(contents);
    }

    public void setContents(List<Information> list) {
        contents.clear();
        addAll(list);
    }

    public void addAll(List<Information> list) {
        if (list != null) {
            contents.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Information getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_information, parent, false);
        final Information info = getItem(position);
        ((TextView) view.findViewById(R.id.row_information_title)).setText(info.getTitle());
        ((TextView) view.findViewById(R.id.row_information_source)).setText(
                TextUtils.isEmpty(info.getView_count()) ? info.getSrc_name() : info.getSrc_name() + "  " + info.getView_count() + "阅读");
        ImageView image = view.findViewById(R.id.row_information_image);
        List<String> imgs = info.getImgs();
        image.setVisibility(imgs == null || imgs.isEmpty() ? View.GONE : View.VISIBLE);
        if (imgs != null && !imgs.isEmpty()) {
            ImageLoader2.displayImage(imgs.get(0), image);
        }
        view.setOnClickListener(v -> InformationDetailActivity.enterActivity(context, info.getInfo_tid(), info.getTid(), true));
        return view;
    }
}
