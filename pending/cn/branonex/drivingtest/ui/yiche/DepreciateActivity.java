/*
 * Hosts one price-cut list fragment built from the serial id and car type name extras. initData
 * puts the fragment into the depreciation container in place of whatever is there.
 */
package cn.branonex.drivingtest.ui.yiche;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;

public class DepreciateActivity extends BbsBaseActivity{

	public static final String EXTRA_SERIAL_ID = "extra_serialid";
	
	public static final String EXTRA_CAR_TYPE_NAME = "extra_cartypename";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_depreciate;
	}

	@Override
	protected void initData() {
		
		// A missing extra reaches the factory as null, and YiCheMainActivity passes null for both
		// when it builds its own price-cut tab.
		Fragment fragment = DepreciateFragmentFactory.newInstance(
				getIntent().getStringExtra(EXTRA_SERIAL_ID), getIntent().getStringExtra(EXTRA_CAR_TYPE_NAME));
		FragmentManager fm  = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.depreciatelist_layout, fragment);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
	}
	
}
