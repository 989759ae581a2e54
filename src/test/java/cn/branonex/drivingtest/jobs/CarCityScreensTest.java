package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.CityListYiCheActivity;
import cn.branonex.drivingtest.utils.PreferenceUtils;

/** The app's car-price city list (started directly; its only first-commit opener waits in pending/). */
@RunWith(RobolectricTestRunner.class)
public class CarCityScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static CityListYiCheActivity open(String province, String city) {
        PreferenceUtils.putString(null, "location_province", province);
        PreferenceUtils.putString(null, "location_city", city);
        return CommentScreensTest.open(CityListYiCheActivity.class, new Intent());
    }

    @Test
    public void aProvinceOpensItsCitiesAndAChosenCityIsHandedBack() {
        CityListYiCheActivity list = open("广东省", "广州市");
        ListView provinces = list.findViewById(R.id.city_listview);
        assertEquals(4, provinces.getAdapter().getCount() - provinces.getHeaderViewsCount());
        provinces.performItemClick(null, 3 + provinces.getHeaderViewsCount() - 1, 0);
        Screens.settle(800);
        ListView cities = list.findViewById(R.id.city_sub_list);
        assertEquals(2, cities.getAdapter().getCount());
        cities.performItemClick(null, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("502", shadowOf(list).getResultIntent().getStringExtra(CityListYiCheActivity.EXTRA_CITY_ID));
        assertEquals("深圳", shadowOf(list).getResultIntent().getStringExtra(CityListYiCheActivity.EXTRA_CITY_NAME));
    }

    @Test
    public void aLocatedMunicipalityIsPickedAndTheHeaderHandsItBack() {
        CityListYiCheActivity list = open("北京市", "北京市");
        TextView located = list.findViewById(R.id.location_city);
        assertEquals("北京", located.getText().toString());
        located.performClick();
        assertEquals("201", shadowOf(list).getResultIntent().getStringExtra(CityListYiCheActivity.EXTRA_CITY_ID));
        assertTrue(list.isFinishing());
    }

    @Test
    public void aLocatedCityOfAProvinceIsPickedAndTheHeaderHandsItBack() {
        CityListYiCheActivity list = open("广东省", "深圳市");
        TextView located = list.findViewById(R.id.location_city);
        assertEquals("深圳", located.getText().toString());
        located.performClick();
        assertEquals("502", shadowOf(list).getResultIntent().getStringExtra(CityListYiCheActivity.EXTRA_CITY_ID));
    }
}
