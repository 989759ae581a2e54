package cn.branonex.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.apply.ApplyCityListActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * Choice of the licence class (car, bus, truck, motorcycle) and of the city, on first start and
 * from the settings ("extra_edit_car_type"). The class is stored as the car type the question
 * banks go by; a change is announced with ACTION_CARTYPE_CHANGED. On first start the main screen
 * follows (with the splash screen's "extra_is_click_jump"); from the settings the screen just
 * closes.
 */
public class SetCarTypeActivity extends BaseActionBarActivity {
    public static final String EXTRA_EDIT_CAR_TYPE = "extra_edit_car_type";
    public static final String EXTRA_IS_CLICK_JUMP = "extra_is_click_jump";
    public static final String ACTION_CARTYPE_CHANGED = "cn.branonex.drivingtest.ACTION_CARTYPE_CHANGED";
    /** The preference the car type is kept under. */
    private static final String KEY_CAR_TYPE = "prefs_car_type";

    private TextView cityView;
    private RadioGroup typeGroup;
    private boolean editing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_car_type);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        editing = getIntent().getBooleanExtra(EXTRA_EDIT_CAR_TYPE, false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(editing);
        }
        setTitle(R.string.ui1_choose_car_type);

        cityView = findViewById(R.id.set_car_type_city);
        typeGroup = findViewById(R.id.set_car_type_group);
        cityView.setOnClickListener(v -> ApplyCityListActivity.enter(this, true, ""));
        findViewById(R.id.set_car_type_confirm).setOnClickListener(v -> confirm());

        int checked = idOf(getCommonPref().getCarType());
        if (checked != 0) {
            typeGroup.check(checked);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the city list: show the city now chosen.
        String city = getCommonPref().getCityName();
        cityView.setText(TextUtils.isEmpty(city) ? getString(R.string.ui1_city_none)
                : getString(R.string.ui1_choose_city, city));
    }

    private void confirm() {
        int carType = carTypeOf(typeGroup.getCheckedRadioButtonId());
        if (carType < 0) {
            ToastUtils2.show("请选择驾照类型");
            return;
        }
        if (!editing && TextUtils.isEmpty(getCommonPref().getCityId())) {
            ToastUtils2.show("请选择学车城市");
            return;
        }
        if (carType != getCommonPref().getCarType()) {
            getCommonPref().putInt(KEY_CAR_TYPE, carType);
            sendLocalBroadcast(new Intent(ACTION_CARTYPE_CHANGED));
        }
        if (!editing) {
            Intent intent = new Intent(this, SlidingMainActivity.class);
            intent.putExtra(EXTRA_IS_CLICK_JUMP, getIntent().getBooleanExtra(EXTRA_IS_CLICK_JUMP, false));
            startActivity(intent);
        }
        finish();
    }

    /** 1 car, 2 bus, 4 truck, 8 motorcycle; -1 when nothing is checked. */
    private static int carTypeOf(int checkedId) {
        if (checkedId == R.id.set_car_type_car) {
            return 1;
        } else if (checkedId == R.id.set_car_type_bus) {
            return 2;
        } else if (checkedId == R.id.set_car_type_truck) {
            return 4;
        } else if (checkedId == R.id.set_car_type_moto) {
            return 8;
        }
        return -1;
    }

    private static int idOf(int carType) {
        switch (carType) {
            case 1:
                return R.id.set_car_type_car;
            case 2:
                return R.id.set_car_type_bus;
            case 4:
                return R.id.set_car_type_truck;
            case 8:
                return R.id.set_car_type_moto;
            default:
                return 0;
        }
    }
}
