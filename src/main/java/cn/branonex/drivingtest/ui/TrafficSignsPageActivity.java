/*
 * Shows a swipeable series of traffic-sign cards and keeps the title in the form "title(n/total)".
 * onCreate reads the 1-based start position, the sign list and the title from the intent extras,
 * then setupViewPager builds one fragment per sign through ViewPagerAdapter. ScaleTransformer
 * shrinks and shifts the pages next to the current one. Touches on the box around the pager are
 * sent on to the pager. The file also holds a stacked-card RecyclerView setup and a view-based
 * PagerAdapter, and both draw the same row layout.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.TrafficSignsModel;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.widget.layout.StackLayoutManager;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.items.ItemDelegate;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.List;

public class TrafficSignsPageActivity extends BaseActionBarActivity {

	/**
	 * Intent extra keys: a 1-based int, a parcelable ArrayList of TrafficSignsModel, and a plain
	 * title string.
	 */
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_LIST = "arrays";
	public static final String EXTRA_TITLE = "title";
	public PagerAdapter adapter;
	/**
	 * Holds a 1-based page number: the title shows it as is, and setupViewPager subtracts one
	 * before selecting the page.
	 */
	int position;
	String title;
	private ViewPager viewPager;
	private List<TrafficSignsModel> trafficSigns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_signs_page);
		setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// With no extra the default of 1 opens the first page, because setCurrentItem(position-1)
		// then selects index 0.
		position = getIntent().getIntExtra(EXTRA_POSITION, 1);
		// The list must be present, because its size is read for the title right away and later
		// for the pager count.
		trafficSigns = getIntent().getParcelableArrayListExtra(EXTRA_LIST);
		title = getIntent().getStringExtra(EXTRA_TITLE);
		// For example, a title "Warning", position 3 and 20 signs give "Warning(3/20)".
		setTitle(String.format(title+"(%d/%d)", position, trafficSigns.size()));
		setupViewPager();
	}

	/**
	 * Binds each sign into the row layout inside a stacked card RecyclerView, building the image
	 * URL from a fixed prefix plus the model's image name.
	 */
	private void setupRecyclerView() {

		final RecyclerDelegateAdapter delegateAdapter = new RecyclerDelegateAdapter(this);
		ItemDelegate<TrafficSignsModel> delegateItem = new ItemDelegate<TrafficSignsModel>(R.layout.row_traffic_signs_page_item) {
			@Override
			protected void bindItem(ViewHolder holder, int position, int positionAtTotal, TrafficSignsModel entity) {
				ImageView imageView = holder.getImageView(R.id.row_tag_1);
				TextView siteTitle = holder.getTextView(R.id.row_tag_2);
				TextView tripType = holder.getTextView(R.id.row_tag_3);
				ImageLoader2.displayImage("https://picture.example/kaojiazhao/public/traffic_marks/" + entity.getImage(), imageView);
				siteTitle.setText(entity.getTitle());
				// Clearing the text on an empty description matters here, because a recycled
				// holder would otherwise keep the previous row's description.
				if (TextUtils.isEmpty(entity.getDesc())) {
					tripType.setText("");
				} else {
					tripType.setText(entity.getDesc());
				}
			}
		};
		delegateItem.setData(trafficSigns);
		delegateAdapter.registerItem(delegateItem);

		// 卡片堆叠布局参数
		StackLayoutManager.Config config = new StackLayoutManager.Config();

		config.secondaryScale = 0.8f;

		config.scaleRatio = 0.5f;

		config.maxStackCount = 3;

		config.initialStackCount = 2;

		// Converts a 5dp gap into pixels for the current screen density before passing it to the
		// layout manager.
		config.space = DensityUtils.dip2px(this, 5.0);

		config.parallax = 1.5f;

		config.direction = StackLayoutManager.Direction.LEFT;

		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		// 传入参数
		final StackLayoutManager layoutManager = new StackLayoutManager(config);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(delegateAdapter);

	}

	private void setupViewPager() {
		viewPager = findViewById(R.id.view_pager);
		// ViewPager keeps three pages on each side of the current one alive, so swiping nearby
		// does not rebuild fragments.
		viewPager.setOffscreenPageLimit(3);
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), trafficSigns);
		viewPager.setAdapter(adapter);
		viewPager.setPageMargin(DensityUtils.dip2px(this, 5.0));
		// Turns the 1-based position into the pager's 0-based index.
		viewPager.setCurrentItem(position-1);
		// false keeps the normal drawing order, so pages are drawn left to right under the
		// transformer.
		viewPager.setPageTransformer(false, new ScaleTransformer());
		// setOnPageChangeListener replaces any listener that was set before rather than adding
		// one.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageIndex) {
				// pageIndex is 0-based, so the +1 keeps the title in the same 1-based form that
				// onCreate uses.
				setTitle(String.format(title+"(%d/%d)", pageIndex + 1, trafficSigns.size()));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Sends every touch on the outer box to the pager and returns the pager's result, so
		// swipes that start outside the pager's bounds still turn pages.
		findViewById(R.id.view_pager_box).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		});
	}

	/**
	 * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem runs
	 * only when no fragment exists yet for a position.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		private List<TrafficSignsModel> entities;

		public ViewPagerAdapter(FragmentManager fm, List<TrafficSignsModel> entities) {
			super(fm);
			this.entities = entities;
		}

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public Fragment getItem(int position) {
			return TrafficSignsPageFragment.newInstance(entities.get(position));
		}

	}

	/**
	 * Builds each page directly as an inflated view instead of a fragment.
	 */
	public static class MyVpAdater extends PagerAdapter {
		private List<TrafficSignsModel> models;
		private Context context;

		public MyVpAdater(Context context, List<TrafficSignsModel> models) {
			this.context = context;
			this.models = models;
		}

		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the pager matches a page to its key
			// by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflating with a null parent ignores the layout parameters of the XML root; the view
			// is attached by hand further down.
			ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.row_traffic_signs_page_item, null);
			ImageView imageView = (ImageView) itemView.findViewWithTag("row_tag_1");
			TextView siteTitle = (TextView) itemView.findViewWithTag("row_tag_2");
			TextView tripType = (TextView) itemView.findViewWithTag("row_tag_3");
			TrafficSignsModel model = models.get(position);
			ImageLoader2.displayImage("https://picture.example/kaojiazhao/public/traffic_marks/" + model.getImage(), imageView);
			siteTitle.setText(model.getTitle());
			if (TextUtils.isEmpty(model.getDesc())) {
				tripType.setText("");
			} else {
				tripType.setText(model.getDesc());
			}
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page view that instantiateItem added to the container.
			container.removeView((View) object);
		}

	}

	/**
	 * Scales pages by how far they sit from the centre: the page at 0 has full size, and pages at
	 * -1 and 1 shrink to 0.7.
	 */
	public static class ScaleTransformer implements ViewPager.PageTransformer {

		private final float minScale = 0.85f;

		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			// Pages outside [-1,1] only get their scale set, and any translation from an earlier
			// frame stays as it was.
			if (position < -1) {
				// This page is way off-screen to the left.
				view.setScaleX(minScale);
				view.setScaleY(minScale);
			} else if (position > 1) {
				// This page is way off-screen to the right.
				view.setScaleX(minScale);
				view.setScaleY(minScale);
			} else if (position <= 1) { // [-1,1]

				// For position 0.5 on a 400x600 page: scaleFactor = max(0.85, 0.5) = 0.85,
				// horzMargin = 30 and vertMargin = 45.
				float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				LogUtils2.log("scaleFactor = " + scaleFactor +" position = " + position +" horzMargin = " + horzMargin + " vertMargin = " + vertMargin);

					if (position < 0) {
						// The applied scale comes from position, not from scaleFactor: at -0.2 it
						// is 0.94, and at -1 it is 0.7.
						float s = position*0.3f+1.0f;
						view.setScaleX(s);
						view.setScaleY(s);
						float x = horzMargin - vertMargin / 2;
						view.setTranslationX(x);
						LogUtils2.log("< 0 setTranslationX = " + x);
					} else {
						float s = 1.0f-position*0.3f;
						view.setScaleX(s);
						view.setScaleY(s);
						// Continuing the 400x600 example at 0.5: x = -30 + 22.5 = -7.5, which
						// moves the right-hand page slightly left.
						float x = -horzMargin + vertMargin / 2;
						view.setTranslationX(x);
						LogUtils2.log("> 0 setTranslationX = " + x);
					}
			}
		}
	}

}
