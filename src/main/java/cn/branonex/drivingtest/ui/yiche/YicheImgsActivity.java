/*
 * Shows a car series' pictures in a grid, loaded by series id when the screen opens. initData
 * reads the series and car extras, sets up the title bar and finds views before starting the
 * request. That order matters because the callback needs the loading view, alert view and adapter
 * already in place. The callback hides the loading view on every outcome and then either fills the
 * grid or shows a notice. Tapping a picture opens the photo viewer at that position with the whole
 * list and the same extras.
 */
package cn.branonex.drivingtest.ui.yiche;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.yiche.ImgGroupModel;
import cn.branonex.drivingtest.adapter.yiche.CarImgAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import cn.branonex.baojia.widget.PageAlertView;

public class YicheImgsActivity extends BbsBaseActivity{
	
	public static final String EXTRA_SERIAL_NAME = "extra_serialname";

	public static final String EXTRA_SERIAL_ID = "extra_serialid";
	
	public static final String EXTRA_CAR_NAME = "extra_carname";
	
	public static final String EXTRA_CAR_IMG = "extra_carimg";

	public static final String EXTRA_CAR_ID = "extra_carid";

	/**
	 * Only the series id is used for loading, and the other values are passed unchanged to the
	 * photo viewer.
	 */
	String serialId, serialName, carName, carImg, carId;
	
	private GridView imgGridView;
	
	CarImgAdapter imgAdapter;

	View loadingView;

	PageAlertView alertView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_yiche_imgs;
	}

	@Override
	protected void initData() {
		serialId = getIntent().getStringExtra(EXTRA_SERIAL_ID);
		serialName = getIntent().getStringExtra(EXTRA_SERIAL_NAME);
		carName = getIntent().getStringExtra(EXTRA_CAR_NAME);
		carImg = getIntent().getStringExtra(EXTRA_CAR_IMG);
		carId = getIntent().getStringExtra(EXTRA_CAR_ID);
		
		initTitleBar();
		findViews();
		loadImages();
	}
	
	private void loadImages () {
		// The request is made with the series id and "12", and each outcome ends in
		// ImgsLoadCallback.
		ApiClient.getSerialImages(serialId, "12", new ImgsLoadCallback(this));
	}
	
	private void findViews() {
		loadingView = findViewById(R.id.loading_view);
		alertView = findViewById(R.id.alert);
		imgGridView = findViewById(R.id.dratetia_imgs_gridview);
		imgAdapter = new CarImgAdapter(this);
		imgGridView.setAdapter(imgAdapter);
		imgGridView.setOnItemClickListener(new ImgItemClickListener(this));
	}

	private void initTitleBar() {
		getTitleLayout().setTitle("车型图解");
		getTitleLayout().addItem(TitleLayout.Position.HORIZONTAL_LEFT,
				R.layout.widget_nb_item_back, new ImgsBackListener(this));
	}
	
	@Override
	public void onClick(View v) {
	}

	/** Fills the grid with the series' pictures; none, or a failed request, shows the page notice instead. */
	static class ImgsLoadCallback implements Callback<ApiResponse<List<ImgGroupModel>>> {
		private final YicheImgsActivity activity;

		ImgsLoadCallback(YicheImgsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Call<ApiResponse<List<ImgGroupModel>>> call, Response<ApiResponse<List<ImgGroupModel>>> response) {
			// The loading view is hidden first so it never stays up behind the notice or the grid.
			activity.loadingView.setVisibility(View.GONE);
			ApiResponse<List<ImgGroupModel>> body = response.body();
			// Success needs a body with code 1. A null body, as Retrofit gives for an HTTP error
			// status, shows the generic failure text, and any other code shows the server's
			// message.
			if (body == null || body.getCode() != 1) {
				activity.alertView.show(body == null ? "哎哟，获取数据失败啦！" : body.getMsg(), 0);
			} else if (body.getData() == null || body.getData().isEmpty()) {
				activity.alertView.show("暂无图片", 0);
			} else {
				activity.imgAdapter.setData(body.getData());
			}
		}

		@Override
		public void onFailure(Call<ApiResponse<List<ImgGroupModel>>> call, Throwable t) {
			// A network or parsing failure shows the same generic text as a null body.
			activity.loadingView.setVisibility(View.GONE);
			activity.alertView.show("哎哟，获取数据失败啦！", 0);
		}
	}

	/** A picture opens the photo pages at it, with the series and car this grid was opened for. */
	static class ImgItemClickListener implements AdapterView.OnItemClickListener {
		private final YicheImgsActivity activity;

		ImgItemClickListener(YicheImgsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity, YicheShowPhotoActivity.class);
			// The adapter's items are copied into a new ArrayList because this extra requires an
			// ArrayList of Parcelables. The viewer opens at the tapped position.
			intent.putParcelableArrayListExtra(YicheShowPhotoActivity.EXTRA_MODEL_LIST, new ArrayList<>(activity.imgAdapter.getItems()));
			intent.putExtra(YicheShowPhotoActivity.EXTRA_CURRENT_INDEX, position);
			intent.putExtra(YicheShowPhotoActivity.EXTRA_SERIAL_ID, activity.serialId);
			intent.putExtra(YicheShowPhotoActivity.EXTRA_SERIAL_NAME, activity.serialName);
			intent.putExtra(YicheShowPhotoActivity.EXTRA_CAR_NAME, activity.carName);
			intent.putExtra(YicheShowPhotoActivity.EXTRA_CAR_IMG, activity.carImg);
			intent.putExtra(YicheShowPhotoActivity.EXTRA_CAR_ID, activity.carId);
			activity.startActivity(intent);
		}
	}

	/** The title bar's back item: closes the screen. */
	static class ImgsBackListener implements View.OnClickListener {
		private final YicheImgsActivity activity;

		ImgsBackListener(YicheImgsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
