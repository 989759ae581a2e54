/*
 * Shows six fixed step images from the app's assets in a list, one below another, each stretched
 * to the screen width with its height scaled to keep the image's own aspect ratio. onCreate sets
 * up the toolbar and builds StepImage entries holding each image's source width, height and asset
 * URL, then hands them to StepAdapter. For each row, StepAdapter creates or reuses an ImageView,
 * sizes it, and loads the image through the shared ImageLoader.
 */
package cn.branonex.drivingtest.ui.question;

import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 直通车考学指导
 * 
 */
public class StraightStudyExamStepAct extends BaseActivity {

	ListView listView;
	DisplayImageOptions displayOptions;

	LoadingDataTipsView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_straight_study_step);

		Toolbar mToolbar = findViewById(R.id.abs_toolbar);
		setSupportActionBar(mToolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.straight_tips);

		listView = findViewById(R.id.list_view);
		displayOptions = ImageOptionsFactory.getDisplayOptions();
		List<StepImage> items = new ArrayList<StepImage>();
		StepImage item = new StepImage();
		// Width and height only supply the aspect ratio; getView computes the rendered size from
		// the screen width.
		item.width = 500;
		item.height = 340;
		item.url = "assets://straightexam/straight_exam_step1.jpg";
		items.add(item);

		item = new StepImage();
		item.width = 500;
		item.height = 610;
		item.url = "assets://straightexam/straight_exam_step2.jpg";
		items.add(item);

		item = new StepImage();
		item.width = 500;
		item.height = 389;
		item.url = "assets://straightexam/straight_exam_step3.jpg";
		items.add(item);

		item = new StepImage();
		item.width = 500;
		item.height = 333;
		item.url = "assets://straightexam/straight_exam_step4.jpg";
		items.add(item);

		item = new StepImage();
		item.width = 500;
		item.height = 583;
		item.url = "assets://straightexam/straight_exam_step5.jpg";
		items.add(item);

		item = new StepImage();
		item.width = 500;
		item.height = 461;
		item.url = "assets://straightexam/straight_exam_step6.jpg";
		items.add(item);

		StepAdapter adapter = new StepAdapter();
		adapter.addItems(items);

		listView.setAdapter(adapter);

	}

	/**
	 * Holds an image's source size and the URL given to ImageLoader.
	 */
	static class StepImage {

		public int width;
		public int height;
		public String url;

	}

	class StepAdapter extends BaseAdapter {

		List<StepImage> items = new ArrayList<StepImage>();

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public StepImage getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView;
			// New rows get ListView layout params here, so the cast to ListView.LayoutParams below
			// also holds for recycled rows.
			if (convertView == null) {
				imageView = new ImageView(StraightStudyExamStepAct.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new ListView.LayoutParams(
						ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
			} else {
				imageView = (ImageView) convertView;
			}
			StepImage item = getItemAt(position);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			// Keeps the aspect ratio at screen width; a 1080-pixel screen and the 500 by 340 image
			// give 1080 * 0.68 = 734 pixels after truncation.
			int renderHeight = (int) (screenWidth * (item.height * 1.0f / item.width));

			ListView.LayoutParams params = (ListView.LayoutParams) imageView.getLayoutParams();
			params.width = screenWidth;
			params.height = renderHeight;

			imageView.setLayoutParams(params);
			// Black shows behind the row until the image has loaded.
			imageView.setBackgroundColor(Color.BLACK);

			ImageLoader.getInstance().displayImage(item.url, imageView, displayOptions);
			return imageView;
		}


		/**
		 * Appends to any existing items, then refreshes the list.
		 */
		public void addItems(List<StepImage> itemList) {

			items.addAll(itemList);
			notifyDataSetChanged();
		}

	}

}
