/*
 * Shows one traffic sign inside a pager page: its image, title and description. newInstance puts
 * the model into the argument bundle under "entity" and rebuilds the display options that all
 * instances share. onCreate reads the model back, and onCreateView inflates the row layout and
 * fills it. onCreateView needs a model, so the fragment must be created with arguments.
 */
package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.TrafficSignsModel;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TrafficSignsPageFragment extends Fragment {

	private TrafficSignsModel model = null;
	/**
	 * Static, so all instances share one set of options, and each newInstance call replaces it.
	 */
	private static DisplayImageOptions imageOptions;

	public static Fragment newInstance(TrafficSignsModel model) {
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.traffic_signs_stub_image).showImageForEmptyUri(R.drawable.traffic_signs_stub_image).cacheInMemory(true).build();
		Fragment fragment = new TrafficSignsPageFragment();
		Bundle bundle = new Bundle();
		// Arguments are restored when the system recreates the fragment, so the model lasts
		// through configuration changes.
		bundle.putParcelable("entity", model);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the model stays null.
		if (getArguments() != null) {
			model = (TrafficSignsModel) getArguments().getParcelable("entity");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout parameters are not applied; the
		// fragment framework attaches the returned view.
		ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.row_traffic_signs_page_item, null);
		ImageView imageView = (ImageView) itemView.findViewWithTag("row_tag_1");
		TextView siteTitle = (TextView) itemView.findViewWithTag("row_tag_2");
		TextView tripType = (TextView) itemView.findViewWithTag("row_tag_3");
		// The stub drawable shows while the image loads and when the URI is empty, and loaded
		// bitmaps are cached in memory.
		ImageLoader.getInstance().displayImage("https://picture.example/kaojiazhao/public/traffic_marks/" + model.getImage(), imageView, imageOptions);
		siteTitle.setText(model.getTitle());
		// An empty or null description leaves the field blank.
		if (TextUtils.isEmpty(model.getDesc())) {
			tripType.setText("");
		} else {
			tripType.setText(model.getDesc());
		}
		return itemView;
	}
}
