/*
 * Lets the user pick a province and optionally a city, and returns the choice to the caller as a
 * result Intent. CityListFragment reports the pick through onCitySelected, which stores both
 * regions. It then either finishes at once or, when the show-school extra is set, first opens
 * SchoolActivity and finishes only after that screen returns a school. finishWithResult reads the
 * stored regions, so they must be set before it runs.
 */
package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.setting.RegionItem;
import cn.branonex.drivingtest.ui.fragment.CityListFragment;

/**
 * Result keys for the caller: city keys appear only when a city was picked, school keys only when
 * the show-school extra was true.
 */
public class CityListActivity extends BaseActionBarActivity implements CityListFragment.CitySelectListener {

    public static final String TAG_CITY_ID = "tag_city_id";
    public static final String TAG_CITY_FID = "tag_city_fid";
    public static final String TAG_CITY_NAME = "tag_city_name";
    public static final String TAG_PROVINCE_ID = "tag_province_id";
    public static final String TAG_PROVINCE_FID = "tag_province_fid";
    public static final String TAG_PROVINCE_NAME = "tag_province_name";
    public static final String TAG_SCHOOL_ID = "tag_school_id";
    public static final String TAG_SCHOOL_NAME = "tag_school_name";
    /**
     * Request code that onActivityResult matches to tell the school screen's reply apart from
     * other results.
     */
    private static final int REQUEST_SCHOOL = 99;
    public static final int RESULT_CITY_SELECTED = 1000;

    public static final String EXTRA_SHOW_SCHOOL = "show_school";

    RegionItem selectedCity;
    RegionItem selectedProvince;

    /**
     * Read once in onCreate; decides whether a school must be chosen before the activity finishes.
     */
    boolean showSchool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_cityselect);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.choose_city);
        showSchool = getIntent().getBooleanExtra(EXTRA_SHOW_SCHOOL, false);
        // The fragment is added only on a first launch, because after recreation the fragment
        // manager restores it and adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.citylist_content, CityListFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Chooses which id SchoolActivity gets: a picked city sends its question-city id, while a
     * province-only pick sends the region's own id.
     */
    void startSchoolActivity(RegionItem bisCity) {
        Intent intent = new Intent(this, SchoolActivity.class);
        if (selectedCity != null) {
            intent.putExtra(SchoolActivity.EXTRA_CITY_ID, bisCity.getQuestion_city_id());
        } else {
            intent.putExtra(SchoolActivity.EXTRA_CITY_ID, bisCity.getId());
        }

        startActivityForResult(intent, REQUEST_SCHOOL);
    }

    /**
     * Requires selectedProvince to be non-null, since its fields are read without a check. Passing
     * null school values is fine when showSchool is false, because they are then never written.
     */
    void finishWithResult(String sId, String sName) {
        Intent intent = new Intent();
        if (selectedCity != null) {
            intent.putExtra(TAG_CITY_ID, selectedCity.getQuestion_city_id());
            intent.putExtra(TAG_CITY_FID, selectedCity.getFid());
            intent.putExtra(TAG_CITY_NAME, selectedCity.getName());
        }
        intent.putExtra(TAG_PROVINCE_ID, selectedProvince.getId());
        intent.putExtra(TAG_PROVINCE_FID, selectedProvince.getFid());
        intent.putExtra(TAG_PROVINCE_NAME, selectedProvince.getName());
        if (showSchool) {
            intent.putExtra(TAG_SCHOOL_ID, sId);
            intent.putExtra(TAG_SCHOOL_NAME, sName);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checking selectedProvince keeps finishWithResult from reading an unset province. A
        // cancelled school screen or a null Intent leaves this activity open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SCHOOL && selectedProvince != null) {
            if (data != null) {
                finishWithResult(data.getStringExtra("school_id"), data.getStringExtra("school_name"));
            }
        }
    }

    @Override
    public void onCitySelected(RegionItem province, RegionItem bisCity) {
        this.selectedCity = bisCity;
        this.selectedProvince = province;
        if (showSchool) {
            // When no city was picked, the province stands in as the region whose schools are
            // listed.
            startSchoolActivity(bisCity != null ? bisCity : province);
        } else {
            finishWithResult(null, null);
        }
    }
}
