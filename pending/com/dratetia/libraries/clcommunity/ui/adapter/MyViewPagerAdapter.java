/*
 * Feeds a pager with banner images that open their link when tapped, and reports page counts to an
 * indicator through InfinitePagerAdapter. With two or more banners the pager gets
 * Integer.MAX_VALUE pages and positions wrap by modulo. A single banner gets one page and no
 * indicator dots. Each page is a fresh ImageView built in instantiateItem and removed in
 * destroyItem.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.BannerResponse.BannerItem2;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.image.ImageLoader2;
import com.dratetia.support.image.ImageRequest;
import com.viewpagerindicator.InfinitePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter implements InfinitePagerAdapter {

    private Context context;
    private List<BannerItem2> banners = new ArrayList<>();
    /**
     * Looked up once at construction; when it is null, a tap skips opening the link but still
     * calls trackBannerClick.
     */
    AppCourierClient courierClient = Courier.getInstance().getClient(AppCourierClient.class);

    public MyViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getIconResId(int index) {
        // Every indicator dot uses the same selector drawable, whatever its index.
        return R.drawable.clcom_selector_information_indicator;
    }

    @Override
    public int getIndicatorCount() {
        // Dots appear only for two or more banners, which matches the case where pages loop.
        if (banners.size() > 1) {
            return banners.size();
        } else {
            return 0;
        }
    }

    public void setBanners(List<BannerItem2> item) {
        // A null list is ignored and the current banners stay; otherwise the items are copied into
        // the adapter's own list.
        if (item != null) {
            this.banners.clear();
            this.banners.addAll(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (banners.size() > 1) {
            return Integer.MAX_VALUE;
        } else if (banners.size() == 1) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With three banners, page 10 shows banner 10 % 3 = 1.
        BannerItem2 info = banners.get(position % banners.size());

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(LayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageLoader2.load(container.getContext(),
                new ImageRequest.ImageRequestBuilder()
                .url(info.pic)
                .into(imageView)
                .placeholder(new ColorDrawable(0xffe9e9e9))
                .build());
        container.addView(imageView);
        // Every banner tap passes the category "banner" on to trackBannerClick.
        imageView.setOnClickListener(createBannerClickListener("banner", info.link));
        return imageView;
    }

    private View.OnClickListener createBannerClickListener(String category, String link) {
        return view -> onBannerClick(link, category, view);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces the live pages to be rebuilt after setBanners, since banners are looked up only
        // in instantiateItem.
        return PagerAdapter.POSITION_NONE;
    }

    private void onBannerClick(String link, String category, View view) {
        if (courierClient != null) {
            courierClient.openUrl(context, link, "");
        }
        trackBannerClick(view.getContext(), category, link);
    }

    public void trackBannerClick(Context context, String category, String link) {
    }

}
