package cn.branonex.drivingtest.ui.yiche;

import android.view.View;
import android.widget.GridView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.yiche.CarImgAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.bbs.PageAlertView;

/**
 * Grid of images for one serial. The request is made with the serial id from the intent.
 */
public class YicheImgsActivity extends BbsBaseActivity{
	
	public static final String EXTRA_SERIAL_NAME = "extra_serialname";

	public static final String EXTRA_SERIAL_ID = "extra_serialid";
	
	public static final String EXTRA_CAR_NAME = "extra_carname";
	
	public static final String EXTRA_CAR_IMG = "extra_carimg";

	public static final String EXTRA_CAR_ID = "extra_carid";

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
		// The title and views are set up before the request, so the adapter and loading view
		// already exist when results arrive.
		loadImages();
	}
	
	private void loadImages () {
		ApiClient.getSerialImages(serialId, "12", new ImgsLoadCallback(this));
	}
	
	private void findViews() {
		loadingView = findViewById(R.id.loading_view);
		alertView = (PageAlertView) findViewById(R.id.alert);
		imgGridView = (GridView) findViewById(R.id.dratetia_imgs_gridview);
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

}
