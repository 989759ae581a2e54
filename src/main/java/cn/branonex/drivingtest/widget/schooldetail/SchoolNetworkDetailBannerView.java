package cn.branonex.drivingtest.widget.schooldetail;

import android.content.Context;
import android.util.AttributeSet;

import cn.branonex.drivingtest.model.forum.TopicBanner;
import cn.branonex.drivingtest.widget.banner.BannerViewHolder;
import cn.branonex.drivingtest.widget.banner.ConvenientBanner;

import java.util.List;

/**
 * Banner of link images kept at a fixed width-to-height ratio, turning by itself while auto
 * scrolling is on.
 */
public class SchoolNetworkDetailBannerView extends ConvenientBanner<TopicBanner> {

    private float ratio;

    public SchoolNetworkDetailBannerView(Context context) {
        super(context);
    }

    public SchoolNetworkDetailBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width divided by height; 0 or less leaves the height to the layout. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setBanners(List<TopicBanner> banners) {
        setPages(BannerViewHolder::new, banners);
    }

    public void startAutoScroll() {
        setCanLoop(true);
    }

    public void stopAutoScroll() {
        setCanLoop(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
