/*
 * Hosts one car-type list fragment whose kind comes from the int extra "extra_type". initData puts
 * the fragment into the layout's container in place of whatever is there.
 */
package cn.branonex.drivingtest.ui.yiche;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;

public class CarTypeListActivity extends BbsBaseActivity{

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cartype_pick;
	}

	@Override
	protected void initData() {
		// With no extra the type is 1000, while YiCheMainActivity builds its own car-type tab with
		// 1001.
		int type = getIntent().getIntExtra("extra_type", 1000);
		
		Fragment fragment = CarTypeFragmentFactory.newInstance(type);
		FragmentManager fm  = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.cartypelist_layout, fragment);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
	}
	
}
