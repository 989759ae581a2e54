package cn.branonex.drivingtest.adapter.yiche;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.branonex.drivingtest.adapter.BaseListAdapter;
import cn.branonex.drivingtest.model.yiche.ImgGroupModel;

/** The cells of the older picture grid: each picture in its small size. */
public class CarImgAdapter extends BaseListAdapter<ImgGroupModel> {

    public CarImgAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int height = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFDDDDDD);
        }
        ImageLoader.getInstance().displayImage(getItem(position).getUrl().replace("{0}", "1"), imageView);
        return imageView;
    }
}
