package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.branonex.business.activity.SetCarTypeActivity;
import cn.branonex.drivingtest.AppHelpActivity;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.StartPageActivity;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.wzsearch.ui.friends.FriendsCarActivity;

/** The rules the start and its screens go by: consent, install/upgrade/restart, required choices. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void refusingTheAgreementClosesTheSplashAndAsksAgainNextTime() {
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Screens.settle(300);

        assertTrue(Screens.click(splash, "不同意"));
        Screens.settle(500);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        StartPageActivity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertNotNull(Screens.dialog());
        assertFalse(again.isFinishing());
    }

    @Test
    public void anUpgradeShowsWhatIsNewThenTheNextStartGoesStraightHome() {
        chooseCityAndCarType();
        AppPrefs.getInstance().setLastVersionCode(0);
        app.getSharedPreferences("privacy_agreement", 0).edit().putBoolean("privacy_agreed", true).apply();

        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Screens.settle(1000);
        assertNull("consent given before is not asked again", Screens.dialog());
        Intent help = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppHelpActivity.class.getName(), help.getComponent().getClassName());
        AppHelpActivity whatIsNew = Robolectric.buildActivity(AppHelpActivity.class, help).setup().get();
        assertEquals(app.getString(R.string.app_help_update_title), text(whatIsNew, R.id.app_help_title));
        assertTrue(Screens.click(whatIsNew, "app_help_start"));
        assertEquals(SlidingMainActivity.class.getName(), shadowOf(whatIsNew).getNextStartedActivity().getComponent().getClassName());

        StartPageActivity nextStart = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Screens.settle(1000);
        Intent home = shadowOf(nextStart).getNextStartedActivity();
        assertEquals(SlidingMainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getBooleanExtra("extra_is_click_jump", true));
    }

    @Test
    public void setCarTypeNeedsALicenceClassAndOnFirstStartACity() {
        SetCarTypeActivity first = Robolectric.buildActivity(SetCarTypeActivity.class).setup().get();
        assertTrue(Screens.click(first, "set_car_type_confirm"));
        assertEquals("请选择驾照类型", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.set_car_type_truck).performClick();
        assertTrue(Screens.click(first, "set_car_type_confirm"));
        assertEquals("请选择学车城市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());

        Intent fromSettings = new Intent(app, SetCarTypeActivity.class).putExtra(SetCarTypeActivity.EXTRA_EDIT_CAR_TYPE, true);
        SetCarTypeActivity editing = Robolectric.buildActivity(SetCarTypeActivity.class, fromSettings).setup().get();
        editing.findViewById(R.id.set_car_type_moto).performClick();
        assertTrue(Screens.click(editing, "set_car_type_confirm"));
        assertTrue(editing.isFinishing());
        assertNull("from the settings the screen just closes", shadowOf(editing).getNextStartedActivity());
        assertEquals(8, AppPrefs.getInstance().getCarType());
    }

    @Test
    public void testingTabOpensOnTheSubjectLastShown() {
        chooseCityAndCarType();
        ActivityController<SlidingMainActivity> first = Robolectric.buildActivity(SlidingMainActivity.class).setup();
        SlidingMainActivity main = first.get();
        Screens.settle(500);
        main.onTabApplyKJZClick(null);
        Screens.settle(500);
        assertTrue(Screens.click(main, "科三"));
        Screens.settle(300);

        ActivityController<SlidingMainActivity> second = Robolectric.buildActivity(SlidingMainActivity.class).setup();
        SlidingMainActivity later = second.get();
        Screens.settle(500);
        later.onTabApplyKJZClick(null);
        Screens.settle(500);

        assertEquals(2, ((ViewPager) later.findViewById(R.id.apply_testing_pager)).getCurrentItem());
        // left, their pages hear no licence class changed in a later test
        first.pause().stop().destroy();
        second.pause().stop().destroy();
    }

    @Test
    public void refusedContactsPermissionOffersTheSettingsThenClosesTheFriendsScreen() {
        FriendsCarActivity friends = Robolectric.buildActivity(FriendsCarActivity.class,
                new Intent(app, FriendsCarActivity.class).putExtra("SELECT_CONTACT", true)).setup().get();
        Screens.settle(300);
        assertTrue(Screens.click(friends, "去授权"));
        ShadowActivity.PermissionsRequest request = shadowOf(friends).getLastRequestedPermission();

        friends.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Screens.settle(300);

        assertNotNull("the settings dialog is shown", Screens.find(Screens.dialog().getWindow().getDecorView(), "去设置"));
        assertTrue(Screens.click(friends, "拒绝"));
        assertTrue(friends.isFinishing());
    }

    @Test
    public void friendsSearchKeepsTheMatchingContactsAndSaysWhenNoneMatch() {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER));
        cursor.setResults(new Object[][]{{"李雷", "13800000001"}, {"韩梅梅", "13800000002"}, {"Lucy", "13900000003"}});
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        FriendsCarActivity friends = Robolectric.buildActivity(FriendsCarActivity.class,
                new Intent(app, FriendsCarActivity.class).putExtra("SELECT_CONTACT", true)).setup().get();
        Screens.settle(1000);
        EditText search = friends.findViewById(R.id.search_text);

        search.setText("138");
        Screens.settle(200);
        assertNotNull(Screens.find(friends.getWindow().getDecorView(), "李雷"));
        assertNotNull(Screens.find(friends.getWindow().getDecorView(), "韩梅梅"));
        assertNull(Screens.find(friends.getWindow().getDecorView(), "Lucy"));

        search.setText("王");
        Screens.settle(200);
        assertEquals(View.VISIBLE, friends.findViewById(R.id.alert_view).getVisibility());
        assertEquals(View.GONE, friends.findViewById(R.id.ptr_refresh).getVisibility());
        assertNotNull(Screens.find(friends.getWindow().getDecorView(), "没有找到相关联系人"));
    }

    @Test
    public void friendsSearchTypedBeforeTheContactsArriveFindsNone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        FriendsCarActivity friends = Robolectric.buildActivity(FriendsCarActivity.class,
                new Intent(app, FriendsCarActivity.class).putExtra("SELECT_CONTACT", true)).setup().get();

        ((EditText) friends.findViewById(R.id.search_text)).setText("138");
        assertNotNull(Screens.find(friends.getWindow().getDecorView(), "没有找到相关联系人"));
    }

    private static void chooseCityAndCarType() {
        JKApplication.instance().setCityInfo(new CityInfo("1101", "北京市", null), true);
        AppPrefs.getInstance().putInt("prefs_car_type", 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
