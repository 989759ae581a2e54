package cn.branonex.drivingtest.adapter.apply;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.branonex.drivingtest.model.forum.TopicBanner;
import cn.branonex.drivingtest.ui.WebActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of banner images with rounded corners (radius in dp); tapping a banner opens its link.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<TopicBanner> banners;
    private final float cornerRadius;

    public BannerPagerAdapter(Context context, List<TopicBanner> banners, int cornerRadiusDp) {
        this.context = context;
        this.banners = banners != null ? banners : new ArrayList<TopicBanner>();
        this.cornerRadius = cornerRadiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final TopicBanner banner = banners.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        imageView.setClipToOutline(true);
        if (!TextUtils.isEmpty(banner.getImage())) {
            Glide.with(context).load(banner.getImage()).into(imageView);
        }
        imageView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(banner.getUrl())) {
                WebActivity.enter(v.getContext(), banner.getUrl());
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
