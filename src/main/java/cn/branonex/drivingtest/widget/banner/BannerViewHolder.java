package cn.branonex.drivingtest.widget.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.branonex.drivingtest.model.forum.TopicBanner;
import cn.branonex.drivingtest.ui.WebActivity;

import com.bumptech.glide.Glide;

/**
 * One page of a {@link ConvenientBanner}: a banner image that opens the banner's link when tapped.
 */
public class BannerViewHolder {

    private ImageView imageView;

    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void updateUI(Context context, int position, Object data) {
        if (!(data instanceof TopicBanner)) {
            return;
        }
        final TopicBanner banner = (TopicBanner) data;
        if (!TextUtils.isEmpty(banner.getImage())) {
            Glide.with(context).load(banner.getImage()).into(imageView);
        }
        imageView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(banner.getUrl())) {
                WebActivity.enter(v.getContext(), banner.getUrl());
            }
        });
    }
}
