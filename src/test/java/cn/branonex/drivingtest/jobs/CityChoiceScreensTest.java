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
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.ChooseCarTypeActivity;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.CityListActivity;
import cn.branonex.drivingtest.ui.CityListDratetiaActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.utils.PreferenceUtils;

/** The older city and licence-class chooser, and the two-pane question-bank city list. */
@RunWith(RobolectricTestRunner.class)
public class CityChoiceScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void firstRunNeedsACityThenStoresTheChoiceAndOpensTheMainScreen() {
        ChooseCarTypeActivity chooser = CommentScreensTest.open(ChooseCarTypeActivity.class, new Intent());
        assertEquals("开始", ((TextView) chooser.findViewById(R.id.chooseCarType_sure)).getText().toString());
        CommentScreensTest.click(chooser, "chooseCarType_sure");
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

        CommentScreensTest.click(chooser, "chooseCityLayout");
        Intent cityList = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(CityListActivity.class.getName(), cityList.getComponent().getClassName());
        shadowOf(chooser).receiveResult(cityList, Activity.RESULT_OK, new Intent().putExtra("tag_city_id", "110100")
                .putExtra("tag_city_fid", "11").putExtra("tag_city_name", "北京市"));
        assertEquals("北京市", ((TextView) chooser.findViewById(R.id.city)).getText().toString());

        CommentScreensTest.click(chooser, "truckLayout");
        CommentScreensTest.click(chooser, "chooseCarType_sure");
        assertEquals(4, AppPrefs.getInstance().getCarType());
        assertEquals("110100", AppPrefs.getUserPrefs().getString("prefs_set_city_id", ""));
        assertEquals(SlidingMainActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void firstRunGuessesTheCityFromTheLocation() {
        PreferenceUtils.putString(null, "location_province", "广东省");
        PreferenceUtils.putString(null, "location_city", "深圳市");
        PreferenceUtils.putString(null, "location_district", "南山区");
        ChooseCarTypeActivity chooser = CommentScreensTest.open(ChooseCarTypeActivity.class, new Intent());
        assertEquals("广东 深圳", ((TextView) chooser.findViewById(R.id.city)).getText().toString());
        // a municipality: its own name is the city, and a listed province without cities is the answer
        PreferenceUtils.putString(null, "location_province", "北京市");
        PreferenceUtils.putString(null, "location_city", "北京市");
        chooser = CommentScreensTest.open(ChooseCarTypeActivity.class, new Intent());
        assertEquals("北京", ((TextView) chooser.findViewById(R.id.city)).getText().toString());
    }

    @Test
    public void switchingTheBankKeepsTheStoredClassPickedAndReturns() {
        AppPrefs.getInstance().putInt("prefs_car_type", 2);
        AppPrefs.getUserPrefs().putString("prefs_set_city_id", "320100");
        AppPrefs.getUserPrefs().putString("prefs_set_city_fid", "32");
        AppPrefs.getUserPrefs().putString("prefs_set_city_name", "江苏 南京");
        ChooseCarTypeActivity chooser = CommentScreensTest.open(ChooseCarTypeActivity.class,
                new Intent().putExtra(ChooseCarTypeActivity.EXTRA_TYPE, ChooseCarTypeActivity.typeModal));
        assertTrue(chooser.findViewById(R.id.passengerCarLayout).isSelected());
        assertEquals("确定", ((TextView) chooser.findViewById(R.id.chooseCarType_sure)).getText().toString());
        CommentScreensTest.click(chooser, "smallCarLayout");
        CommentScreensTest.click(chooser, "chooseCarType_sure");
        assertEquals(1, AppPrefs.getInstance().getCarType());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void theCityListOpensAProvinceAndReturnsItsCity() {
        PreferenceUtils.putString(null, "location_province", "江苏省");
        PreferenceUtils.putString(null, "location_city", "南京市");
        PreferenceUtils.putString(null, "location_district", "玄武区");
        CityListDratetiaActivity list = CommentScreensTest.open(CityListDratetiaActivity.class, new Intent());
        assertEquals("江苏 南京", ((TextView) list.findViewById(R.id.location_city)).getText().toString());
        ListView provinces = list.findViewById(R.id.city_listview);
        assertEquals(3 + 1, provinces.getCount());
        provinces.performItemClick(null, 2, 2);
        ListView cities = list.findViewById(R.id.city_sub_list);
        assertEquals(2, cities.getCount());
        cities.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("440300", result.getStringExtra(CityListDratetiaActivity.EXTRA_CITY_ID));
        assertEquals("广东 深圳", result.getStringExtra(CityListDratetiaActivity.EXTRA_CITY_NAME));
    }

    @Test
    public void theLocatedCityIsPickedFromTheHeaderAndAProvinceWithoutCitiesAtOnce() {
        PreferenceUtils.putString(null, "location_province", "江苏省");
        PreferenceUtils.putString(null, "location_city", "南京市");
        CityListDratetiaActivity list = CommentScreensTest.open(CityListDratetiaActivity.class, new Intent());
        list.findViewById(R.id.location_city).performClick();
        assertEquals("320100", shadowOf(list).getResultIntent().getStringExtra(CityListDratetiaActivity.EXTRA_CITY_ID));

        list = CommentScreensTest.open(CityListDratetiaActivity.class, new Intent());
        ((ListView) list.findViewById(R.id.city_listview)).performItemClick(null, 1, 1);
        assertEquals("北京", shadowOf(list).getResultIntent().getStringExtra(CityListDratetiaActivity.EXTRA_CITY_NAME));
    }
}
