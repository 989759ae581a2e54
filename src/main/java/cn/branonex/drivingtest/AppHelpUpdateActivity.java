/*
 * Shows a swipeable guide with one image page per drawable in guidePages, plus an extra empty
 * position at the end. The indicator shows one icon per position. When the user swipes onto that
 * extra position, the activity saves the detected city code and then leaves. It opens the car type
 * chooser if no car type is stored yet, and the main screen otherwise. In both cases the guide is
 * finished. Statistics sessions are opened and closed in onResume and onPause.
 */
package cn.branonex.drivingtest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.branonex.business.activity.SetCarTypeActivity;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.utils.CityCodeUtil;
import cn.branonex.drivingtest.utils.StatisticsUtils;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

public class AppHelpUpdateActivity extends Activity {

	private ViewPager pager;
	private IconPageIndicator indicator;
	private GuidePagerAdapter adapter;
	private LayoutInflater inflater;

	/**
	 * Each entry becomes one guide page, and the adapter adds one more position after them that
	 * acts as the exit trigger.
	 */
	final int[] guidePages = {
                R.drawable.guide_page
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_app_welcome);
		inflater = LayoutInflater.from(this);

		initViews();
	}

	private void initViews() {
		pager = findViewById(R.id.view_pager);
		indicator = findViewById(R.id.indicator);

		adapter = new GuidePagerAdapter();
		pager.setAdapter(adapter);

		indicator.setViewPager(pager);
		// The listener is set on the indicator, not the pager, because setViewPager makes the
		// indicator the pager's page change listener, and the indicator passes the events on.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Swiping past the last guide page leaves the guide
				if (position == guidePages.length) {

					// The city code is saved before leaving, so that whichever screen opens next
					// can already read it from the common prefs.
					int cityCode = CityCodeUtil.getCityCode(AppHelpUpdateActivity.this);
					AppPrefs.common().setCityCode(cityCode);

					// A stored car type of -1 sends the user to pick one first; any other value
					// goes straight to the main screen.
					if (AppPrefs.common().getCarType() == -1) {
						Intent intent = new Intent(
								AppHelpUpdateActivity.this,
								SetCarTypeActivity.class);

						startActivity(intent);
						// Finishing here removes the guide from the back stack, so pressing back
						// on the next screen does not return to it.
						finish();
					} else {
						Intent intent = new Intent(
								AppHelpUpdateActivity.this,
								SlidingMainActivity.class);
						startActivity(intent);
						finish();

					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtils.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtils.onPause(this);
	}

	class GuidePagerAdapter extends PagerAdapter implements IconPagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			// With the single drawable now in guidePages, the count is 2: position 0 is the image
			// and position 1 is the exit trigger.
			return guidePages.length + 1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// For the extra last position nothing is inflated or added, so page stays null and
			// null is returned as that position's key.
			View page = null;
			if (position < guidePages.length) {
				// The page is added at index 0 of the pager's children, and destroyItem removes it
				// by reference when it scrolls out of range.
				page = inflater.inflate(R.layout.row_welcome, null);
				ImageView image = page.findViewById(R.id.guide_main_img);
				image.setImageResource(guidePages[position]);
				((ViewPager) container).addView(page, 0);
			}
			return page;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public int getIconResId(int position) {
            // The extra exit position gets its own fixed icon, while each guide page uses the
            // selector drawable.
            if(position == guidePages.length) {
			    return R.drawable.welcome_dot_homepage;
            } else {
                return R.drawable.selector_welcome_indicator;
            }
		}
	}
}
