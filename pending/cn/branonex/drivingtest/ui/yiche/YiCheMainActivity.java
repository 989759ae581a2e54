/*
 * Switches one container between three fragments (car types, car picking and price cuts) from
 * three buttons, starting on car types. Each show method logs an analytics event, marks only its
 * own button selected and replaces the container with its fragment. A tip popup is also prepared,
 * and when the network is available a delayed task is posted.
 */
package cn.branonex.drivingtest.ui.yiche;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.net.NetworkUtils;

import com.umeng.analytics.MobclickAgent;

public class YiCheMainActivity extends BbsBaseActivity {

	private LinearLayout cartypeButton, depreciateButton;
	
	LinearLayout pickcarButton;
	
	PopupWindow tipPopup;
	
	/**
	 * The fragments are built once in initData and reused, so switching back puts the same
	 * instance into the container. Slot 0 holds car types, 1 car picking and 2 price cuts.
	 */
	private Fragment[] fragments = new Fragment[3];
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_yiche_main;
	}

	@Override
	protected void initData() {
		TextView tipView = new TextView(this);
		tipView.setGravity(Gravity.CENTER);
		tipView.setTextColor(0xffffffff);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tipView.setText("一键切换，信息查询更方便了！");
		tipView.setBackgroundResource(R.drawable.yiche_popup_window);
		
		tipPopup = new PopupWindow(tipView, 
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		tipPopup.setTouchable(true);
		tipPopup.setOutsideTouchable(true);
		// A background drawable, even an empty one, is what lets the popup react to outside
		// touches on older platform versions.
		tipPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		
		// 1001 selects the car-type kind for this tab, and the price-cut fragment gets a null
		// serial id and name.
		fragments[0] = CarTypeFragmentFactory.newInstance(1001);
		fragments[1] = PickCarFragmentFactory.newInstance();
		fragments[2] = DepreciateFragmentFactory.newInstance(null, null);
		
		cartypeButton = (LinearLayout) findViewById(R.id.cartype_btn);
		pickcarButton = (LinearLayout) findViewById(R.id.pickcar_btn);
		depreciateButton = (LinearLayout) findViewById(R.id.depreciate_btn);
		
		cartypeButton.setOnClickListener(new CartypeTabClickListener(this));
		pickcarButton.setOnClickListener(new PickcarTabClickListener(this));
		depreciateButton.setOnClickListener(new DepreciateTabClickListener(this));
		
		// This runs after the buttons are found, because it sets their selected state.
		showCarType();
		
		if(NetworkUtils.isNetworkAvailable(this)) {
			// The delay is 1 × 800 = 800 ms, and without a network nothing is posted.
			new Handler().postDelayed(new DelayedTipDismisser(this), 1*800);
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	final void showDepreciate() {
		MobclickAgent.onEvent(this, "YicheEnter", "降价");
		
		cartypeButton.setSelected(false);
		pickcarButton.setSelected(false);
		depreciateButton.setSelected(true);
		
		FragmentManager fm  = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.yiche_layout, fragments[2]);
		ft.commit();		
	}
	
	final void showCarType() {
		MobclickAgent.onEvent(this, "YicheEnter", "车型");
		
		cartypeButton.setSelected(true);
		pickcarButton.setSelected(false);
		depreciateButton.setSelected(false);
		
		FragmentManager fm  = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.yiche_layout, fragments[0]);
		ft.commit();
	}
	
	final void showPickCar() {
		MobclickAgent.onEvent(this, "YicheEnter", "选车");
		
		cartypeButton.setSelected(false);
		pickcarButton.setSelected(true);
		depreciateButton.setSelected(false);
		
		FragmentManager fm  = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.yiche_layout, fragments[1]);
		ft.commit();
	}
	
}
