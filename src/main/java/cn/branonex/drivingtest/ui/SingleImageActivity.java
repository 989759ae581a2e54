/*
 * Shows the image URLs passed in the intent as a full-screen, swipeable gallery opening at the
 * given position. Each ViewPager page is a zoomable PhotoView filled by ImageLoader with disc
 * caching, and tapping any image closes the screen with a fade.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SingleImageActivity extends Activity {

    /**
     * Intent extra keys: EXTRA_URLS holds a String ArrayList, EXTRA_POSITION the start index,
     * which defaults to 0.
     */
    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_POSITION = "position";

    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    ArrayList<String> imageUrls;
    int startPosition;
    DisplayImageOptions displayOptions;

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so closing by tap or by back both use the fade transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_single_image);

        viewPager = findViewById(R.id.single_image_viewpager);
        imageUrls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        startPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        displayOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).build();

        // A missing extra becomes an empty list, so getCount returns 0 instead of failing on null.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }

        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter so the pager has pages to select; ViewPager clamps an index
        // outside the list to the valid range.
        viewPager.setCurrentItem(startPosition);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page key is the PhotoView itself (see instantiateItem), so it can be cast and
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // Zoom may reach 10 times the fitted size; a single tap closes the activity.
            photoView.setMaximumScale(10);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            photoView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Each URL is passed through ImageUrlBuilder.build with argument 8 before loading; the
            // listener callbacks do nothing.
            ImageLoader.getInstance().displayImage(
                    ImageUrlBuilder.build(8, imageUrls.get(position)),
                    photoView,
                    displayOptions,
                    new SimpleImageLoadingListener()
                            {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                }
                            }
            );
            // Added to the container before returning, as PagerAdapter requires.
            container.addView(photoView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            return photoView;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, since instantiateItem returns the view itself as the page key.
            return view == object;
        }
    }

}
