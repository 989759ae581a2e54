package cn.branonex.drivingtest.widget.TouchView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of a picture gallery; it tells its {@link PhotoPagerAdapter} which page is shown. */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getAdapter() instanceof PhotoPagerAdapter) {
                    ((PhotoPagerAdapter) getAdapter()).pageShown(position);
                }
            }
        });
    }
}
