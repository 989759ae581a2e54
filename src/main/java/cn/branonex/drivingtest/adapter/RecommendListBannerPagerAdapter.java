package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import cn.branonex.drivingtest.model.RecommendBannerModel;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;

/** The banners over the recommended reading list; a tap opens the banner's page. */
public class RecommendListBannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<RecommendBannerModel> banners;
    private final boolean forSubjectId;

    public RecommendListBannerPagerAdapter(Context context, List<RecommendBannerModel> banners, boolean forSubjectId) {
        this.context = context;
        this.banners = banners;
        this.forSubjectId = forSubjectId;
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
        final RecommendBannerModel banner = banners.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setContentDescription(banner.getTitle());
        image.setBackgroundColor(0xffe9e9e9);
        GlideImageLoader.getInstance().load(context, banner.getImg(), image);
        image.setOnClickListener(v -> {
            if (TextUtils.isEmpty(banner.getUrl())) {
                return;
            }
            EventTracker.onEvent(context, "716_recommend_zixun_list", forSubjectId ? "专题banner" : "banner");
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", banner.getUrl());
            context.startActivity(intent);
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
