/*
 * Lets the user pick a city and one of three licence types, in one of two modes chosen by the
 * stored car type. A stored type of -1 is the first-run mode: the city list is loaded from an
 * asset, a city is preselected from the stored location, the title bar is hidden and the start
 * button saves and opens the main screen. Any other stored type is the switch mode: a title bar
 * with a close or back button, and a confirm button that saves and finishes. A tap on the city row
 * starts the city list with request code 1000, and its result fills the three city fields. The
 * layouts' positions 0, 1 and 2 are saved as car type codes 1, 4 and 2.
 */
package cn.branonex.drivingtest;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.city.City;
import cn.branonex.drivingtest.model.city.CityData;
import cn.branonex.drivingtest.ui.CityListActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.JsonUtils;
import cn.branonex.drivingtest.utils.PreferenceUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.utils.common.AppUtils;
import cn.branonex.drivingtest.utils.session.UserSession;
import cn.branonex.drivingtest.widget.TitleLayout;

import com.support.http.cache.data.CacheResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市和驾照类型
 */
public class ChooseCarTypeActivity extends BbsBaseActivity {

	/**
	 * Holds typeNormal or typeModal; when the extra is missing, initData uses typeNormal.
	 */
	public static final String EXTRA_TYPE = "extra_type";

	public static int typeNormal = 2; // 默认
	public static int typeModal = 1; // 模态弹出

	private int launchType;

	private TextView titleText;

	private TextView descText;

	private TextView cityText;

	private RelativeLayout cityLayout;

	Button sureButton;

	/**
	 * Position i matches checkedIcons[i] and the index that selectCarType writes into carType.
	 */
	LinearLayout[] typeLayouts = new LinearLayout[3];

	private ImageView[] checkedIcons = new ImageView[3];

	/**
	 * Passed to the city list as tag_is_load_file; it is true only in the first-run mode.
	 */
	private boolean loadFromFile;

	/**
	 * Starts as the stored code from AppUtils (-1, 1, 2 or 4) and becomes a layout index 0..2 once
	 * selectCarType matches a layout.
	 */
	int carType;

	private String cityName;

	private String cityId;
	private String cityFid;
	private List<City> cities = new ArrayList<City>();

	/**
	 * The stored code turned into a layout index (1 to 0, 4 to 1, 2 to 2), so saveSelection can
	 * compare it with carType; other codes such as -1 are left as read.
	 */
	int savedCarType = -1;
	private String savedCityId = "";

	@Override
	public void finish() {
		super.finish();

		// The exit animation is set right after super.finish so a modal launch slides out toward
		// the top.
		if (launchType == typeModal) {
			overridePendingTransition(R.anim.activity_nothing, R.anim.activity_out_to_top);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_cartype;
	}

	@Override
	protected void initData() {
		launchType = getIntent().getIntExtra(EXTRA_TYPE, typeNormal);

		findViews();
		bindListeners();

		cityName = UserSession.getString(this,
				"prefs_set_city_name");
		cityFid = UserSession.getString(this, "prefs_set_city_fid");
		cityId = UserSession.getString(this, "prefs_set_city_id");
		savedCityId = cityId;

		cityText.setText(cityName);

		carType = AppUtils.getCarType(this);
		savedCarType = AppUtils.getCarType(this);
		// Same mapping that saveSelection reverses when it writes the code back.
		switch (savedCarType) {
		case 1:
			savedCarType = 0;
			break;
		case 2:
			savedCarType = 2;
			break;
		case 4:
			savedCarType = 1;
			break;
		}
		// A stored type of -1 means no type has been saved yet.
		if (carType == -1) {
			loadCityData();
			loadFromFile = true;

			getTitleLayout().setVisibility(View.GONE);
			sureButton.setText("开始");
			titleText.setVisibility(View.VISIBLE);
			descText.setText("考题会因城市和驾照类型的不同而\n略有差异，请正确选择");

			sureButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkCitySelected()) {
						saveSelection();

						Intent intent = new Intent(ChooseCarTypeActivity.this, SlidingMainActivity.class);
						startActivity(intent);
						finish();
					}

				}
			});
		} else {
			loadFromFile = false;

			getTitleLayout().setVisibility(View.VISIBLE);
			getTitleLayout().setBackgroundResource(0);
			getTitleLayout().setTitle("切换题库");

			// A modal launch gets a close icon with no padding, and a normal launch gets a back
			// button; both just finish.
			if (launchType == typeModal) {
				getTitleLayout().addIconButton(TitleLayout.Position.HORIZONTAL_LEFT, TitleLayout.IconStyle.NONE, new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).setImageResource(R.drawable.selector_title_close);

				getTitleLayout().getLeftView().setPadding(0, 0, 0, 0);
			} else {
				getTitleLayout().addCustomButton(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}

			titleText.setVisibility(View.GONE);
			descText.setText("为避免混淆，切换题库之后会清除\n之前的答题记录");
			sureButton.setText("确定");
			sureButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkCitySelected()) {
						saveSelection();
						finish();
					}
				}
			});
		}

		// Preselects the layout for the stored code, and -1 falls back to the first layout. Any
		// other code selects nothing, so carType keeps its raw value until the user taps a type.
		switch (carType) {
		case -1:
			selectCarType(typeLayouts[0]);
			break;
		case 1:
			selectCarType(typeLayouts[0]);
			break;
		case 2:
			selectCarType(typeLayouts[2]);
			break;
		case 4:
			selectCarType(typeLayouts[1]);
			break;
		}
	}

	/**
	 * An IOException leaves result null, so the list stays empty and the city fields keep their
	 * stored values.
	 */
	private void loadCityData() {

		CacheResult<CityData> result = null;
		try {
			result = JsonUtils.parse(getAssets().open("citys.txt"), CityData.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (result != null && result.hasData() && result.getResult().getData() != null) {
			cities.clear();
			cities.addAll(result.getResult().getData());

			// The stored location strings default to empty when no location was saved.
			String[] ids = findCityIds(
					PreferenceUtils.getString(this, "location_province", ""),
					PreferenceUtils.getString(this, "location_city", ""),
					PreferenceUtils.getString(this, "location_district", ""));
			if (ids != null) {
				cityId = ids[0];
				cityFid = ids[1];
				cityName = ids[2];

				cityText.setText(cityName);
			}
		}

	}

	/**
	 * Returns {id, fid, display name} for the first entry whose name is contained in the located
	 * name, or null. Example: a located province "Foo Province" matches an entry named "Foo".
	 */
	private String[] findCityIds(String province, String city, String district) {
		String ids[] = null;

		// When province and city are the same string, the district is matched among the children;
		// a province entry with no children is returned as the city itself.
		if (province.equals(city)) {
			for (int i = 0; i < cities.size(); i++) {
				City provinceEntry = cities.get(i);
				if (province.contains(provinceEntry.getName())) {
					if (provinceEntry.getChildren() == null) {
						return new String[]{provinceEntry.getId(), provinceEntry.getFid(), provinceEntry.getName()};
					} else {
						for (int j = 0; j < provinceEntry.getChildren().size(); j++) {
							City child = provinceEntry.getChildren().get(j);
							if (district.contains(child.getName())) {
								return new String[]{child.getId(), child.getFid(),
										provinceEntry.getName() + " " + child.getName()};
							}
						}
					}
				}
			}
		} else {
			for (int i = 0; i < cities.size(); i++) {
				City provinceEntry = cities.get(i);
				if (province.contains(provinceEntry.getName())) {
					// In this branch a matched province with no children ends the search with null
					// instead of trying later entries.
					if (provinceEntry.getChildren() == null) {
						return null;
					} else {
						for (int j = 0; j < provinceEntry.getChildren().size(); j++) {
							City child = provinceEntry.getChildren().get(j);
							if (city.contains(child.getName())) {
								return new String[]{child.getId(), child.getFid(),
										provinceEntry.getName() + " " + child.getName()};
							}
						}
					}
				}
			}
		}

		return ids;
	}

	/**
	 * Writes only when the city id or the type index changed, saving index 0, 1 or 2 as code 1, 4
	 * or 2. A logged-in user also gets the new setting sent with the index, not the code.
	 */
	final void saveSelection() {
		// Save and post
		if (savedCityId == null || !savedCityId.equals(cityId) || savedCarType != carType) {
			UserSession.putString(this, "prefs_set_city_fid", cityFid);
			UserSession.putString(this, "prefs_set_city_name", cityName);
			UserSession.putString(this, "prefs_set_city_id", cityId);
			if (carType == 0) {
				AppUtils.setCarType(this, 1);
			} else if (carType == 1) {
				AppUtils.setCarType(this, 4);
			} else if (carType == 2) {
				AppUtils.setCarType(this, 2);
			}

			// 修改题库 发送服务
			if (UserSession.isLogin(this)) {
				ApiClient.updateExamSetting(cityId, carType, null);
			}
		}
	}

	/**
	 * 回调处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 1000 is handled, and the three city fields are replaced
		// together.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				cityName = data.getStringExtra("tag_city_name");
				cityId = data.getStringExtra("tag_city_id");
				cityFid = data.getStringExtra("tag_city_fid");

				cityText.setText(cityName);
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chooseCityLayout:
			Intent intent = new Intent(ChooseCarTypeActivity.this, CityListActivity.class);
			intent.putExtra("tag_is_load_file", loadFromFile);
			startActivityForResult(intent, 1000);
			break;
		case R.id.smallCarLayout:
		case R.id.truckLayout:
		case R.id.passengerCarLayout:
			selectCarType(v);
			break;

		}
	}

	/**
	 * All three city fields have to be non-empty; otherwise a toast asks the user to choose a
	 * city.
	 */
	final boolean checkCitySelected() {
		if (!TextUtils.isEmpty(cityFid) && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
			return true;
		} else {
			ToastUtils.show(ChooseCarTypeActivity.this, "请选择城市");
			return false;
		}
	}

	private void bindListeners() {
		cityLayout.setOnClickListener(this);

		// Every layout is marked selected here, and selectCarType later clears all but one.
		for (int i = 0; i < typeLayouts.length; i++) {
			typeLayouts[i].setSelected(true);
			typeLayouts[i].setOnClickListener(this);
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					break;
				}
			}
		};
		handler.sendEmptyMessageDelayed(1000, 100);
	}

	private void findViews() {
		titleText = findViewById(R.id.welcome_title);
		descText = findViewById(R.id.welcome_desc);

		cityLayout = findViewById(R.id.chooseCityLayout);
		cityText = findViewById(R.id.city);

		typeLayouts[0] = findViewById(R.id.smallCarLayout);
		typeLayouts[1] = findViewById(R.id.truckLayout);
		typeLayouts[2] = findViewById(R.id.passengerCarLayout);

		checkedIcons[0] = findViewById(R.id.smallCarCheckedIv);
		checkedIcons[1] = findViewById(R.id.truckCheckedIv);
		checkedIcons[2] = findViewById(R.id.passengerCarCheckedIv);

		sureButton = findViewById(R.id.chooseCarType_sure);
	}

	/**
	 * Views are compared by identity; a view that is none of the layouts deselects all three and
	 * leaves carType unchanged.
	 */
	private void selectCarType(View v) {
		for (int i = 0; i < typeLayouts.length; i++) {
			if (typeLayouts[i] == v) {
				typeLayouts[i].setSelected(true);
				checkedIcons[i].setBackgroundResource(R.drawable.widget_choose_cartype_checked);

				carType = i;
			} else {
				typeLayouts[i].setSelected(false);
				checkedIcons[i].setBackgroundResource(0);
			}
		}
	}
}
