package cn.branonex.drivingtest.widget.banner;

/**
 * Makes the holder of each page of a {@link ConvenientBanner}.
 */
public interface BannerHolderCreator {
    BannerViewHolder createHolder();
}
