/*
 * Reads a car serial's identifiers and labels from the launching intent, sets up a back-navigating
 * toolbar, and shows a grid of images for that serial. onCreate reads the extras before building
 * the views, so serialId is set before loadImgs uses it. loadImgs shows the loading view, then
 * asks CarApi2 for the serial's images with an ImgsCallback that holds this activity. Taps on grid
 * items go to an ImgItemClickListener that also holds the activity.
 */
package cn.branonex.baojia;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import cn.branonex.baojia.adapter.ImgsAdapter;
import cn.branonex.baojia.api.CarApi2;
import cn.branonex.baojia.widget.PageAlertView;

/**
 * Shows a grid of images for the serial passed in EXTRA_SERIAL_ID. The car extras are read into
 * fields alongside it.
 */
public class YicheImgsActivity extends BaseActivity {

    /**
     * Taken from EXTRA_SERIAL_ID in onCreate and passed unchanged to CarApi2; it is null when the
     * launching intent lacks that extra.
     */
    String serialId;
    String serialName;
    /**
     * Callers must put these as string extras, since onCreate reads each one with getStringExtra.
     */
    public static final String EXTRA_SERIAL_ID = "extra_serialid";
    public static final String EXTRA_SERIAL_NAME = "extra_serialname";
    public static final String EXTRA_CAR_NAME = "extra_carname";
    public static final String EXTRA_CAR_IMG = "extra_carimg";
    public static final String EXTRA_CAR_ID = "extra_carid";
    public static final String EXTRA_CAR_PRICE = "extra_car_price";
    public static final String EXTRA_CAR_L = "extra_car_l";

    String carName, carImg, carId, carPrice, carLevel;
    private GridView gridView;
    ImgsAdapter adapter;
    View loadingView;
    PageAlertView alertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yiche_imgs_baojia);
        Toolbar toolbar = findViewById(R.id.bj_abs_toolbar);
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar above; before that call, getSupportActionBar would
        // return no toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationbar_btn_back);
        setTitle("车型图解");
        serialId = getIntent().getStringExtra(EXTRA_SERIAL_ID);
        serialName = getIntent().getStringExtra(EXTRA_SERIAL_NAME);
        carName = getIntent().getStringExtra(EXTRA_CAR_NAME);
        carImg = getIntent().getStringExtra(EXTRA_CAR_IMG);
        carId = getIntent().getStringExtra(EXTRA_CAR_ID);
        carPrice = getIntent().getStringExtra(EXTRA_CAR_PRICE);
        carLevel = getIntent().getStringExtra(EXTRA_CAR_L);
        // initViews must run first because loadImgs uses loadingView.
        initViews();
        loadImgs();
    }

    private void loadImgs() {
        // The loading view is made visible before the request is sent.
        loadingView.setVisibility(View.VISIBLE);
        // Passes "12" as the second argument, where CarSealerListActivity passes null to the same
        // call.
        CarApi2.getSerialImages(serialId, "12", new ImgsCallback(this));
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        alertView = findViewById(R.id.alert);
        gridView = findViewById(R.id.dratetia_imgs_gridview);
        // The adapter is attached here, before loadImgs sends the request.
        adapter = new ImgsAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ImgItemClickListener(this));
    }

}
