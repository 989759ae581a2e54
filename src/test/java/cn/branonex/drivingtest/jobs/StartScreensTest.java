package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import cn.branonex.business.activity.SetCarTypeActivity;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.StartPageActivity;
import cn.branonex.drivingtest.StartPageVideoActivity;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.CityListActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.UpdateFloatingActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.apply.ApplyCityListActivity;
import cn.branonex.drivingtest.ui.learning.PracticeGuideSpecialActivity;
import cn.branonex.drivingtest.ui.signup.FindCoachFragment;
import cn.branonex.drivingtest.utils.AppVersionUtils;
import cn.branonex.wzsearch.ui.friends.FriendsCarActivity;

/** The start, the main screen's tabs and the screens around them, each doing its task. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private Application app;
    private ActivityController<SlidingMainActivity> mainScreen;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** The main screen is left, so its pages hear no licence class changed in a later test. */
    @After
    public void leaveMainScreen() {
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
    }

    // ---- the start ----------------------------------------------------------------------------

    @Test
    public void startPageAgreementLeadsANewInstallToChoosingCarType() {
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Screens.settle(300);
        assertNotNull("the agreement is asked first", Screens.dialog());

        assertTrue(Screens.click(splash, "同意"));
        Screens.settle(1500);

        assertEquals(SetCarTypeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(AppVersionUtils.getVersionCode(splash), AppPrefs.getInstance().getLastVersionCode());
    }

    @Test
    public void setCarTypeTakesCityAndLicenceClassThenOpensTheMainScreen() {
        Intent intent = new Intent(app, SetCarTypeActivity.class).putExtra("extra_is_click_jump", false);
        ActivityController<SetCarTypeActivity> controller = Robolectric.buildActivity(SetCarTypeActivity.class, intent).setup();
        SetCarTypeActivity setCarType = controller.get();

        assertTrue(Screens.click(setCarType, "set_car_type_city"));
        Intent cityIntent = nextStarted(setCarType);
        assertEquals(ApplyCityListActivity.class.getName(), cityIntent.getComponent().getClassName());
        controller.pause().stop();
        ApplyCityListActivity cityList = Robolectric.buildActivity(ApplyCityListActivity.class, cityIntent).setup().get();
        Screens.settle(1500);
        assertTrue(Screens.click(cityList, "北京市"));
        assertTrue(cityList.isFinishing());
        controller.restart().start().resume();

        assertEquals("学车城市：北京市", text(setCarType, R.id.set_car_type_city));
        setCarType.findViewById(R.id.set_car_type_car).performClick();
        assertTrue(Screens.click(setCarType, "set_car_type_confirm"));

        assertEquals(SlidingMainActivity.class.getName(), nextStarted(setCarType).getComponent().getClassName());
        assertEquals(1, AppPrefs.getInstance().getCarType());
        assertEquals("1101", AppPrefs.getInstance().getCityId());
    }

    @Test
    public void startPageVideoPlaysTheStartVideoThenGoesOn() {
        Intent intent = new Intent(app, StartPageVideoActivity.class).putExtra("extra_url", "")
                .putExtra("extra_isfirst", true).putExtra("extra_isupdate", false);
        StartPageVideoActivity video = Robolectric.buildActivity(StartPageVideoActivity.class, intent).setup().get();
        android.widget.VideoView player = video.findViewById(R.id.video_view);
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.start_video,
                shadowOf(player).getVideoURIString());

        shadowOf(player).getOnCompletionListener().onCompletion(new MediaPlayer());
        Screens.settle(300);

        assertTrue(AppPrefs.getInstance().getBoolean("is_showed_video", false));
        assertEquals(SetCarTypeActivity.class.getName(), nextStarted(video).getComponent().getClassName());
        assertTrue(video.isFinishing());
    }

    // ---- the main screen's tabs -----------------------------------------------------------------

    @Test
    public void mainScreenOpensOnTheSignupTabWithSchoolsCoachesAndSparring() {
        SlidingMainActivity main = openMainScreen();
        ViewPager pages = main.findViewById(R.id.signup_pager);

        assertEquals(0, pages.getCurrentItem());
        assertEquals("安顺驾校", ((TextView) Screens.find(main.getWindow().getDecorView(), "ui2_school_name")).getText().toString());
        tap(main, "找教练");
        Screens.settle(300);
        assertEquals(1, pages.getCurrentItem());
        assertShown(main, "张国强");
        tap(main, "找陪练");
        Screens.settle(300);
        assertEquals(2, pages.getCurrentItem());
        assertShown(main, "刘建军");
    }

    @Test
    public void coachTabReloadsWithTheFiltersTheFilterPageBroadcasts() {
        SlidingMainActivity main = openMainScreen();
        tap(main, "找教练");
        Screens.settle(300);

        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(FindCoachFragment.ACTION_COACH_FILTER_CHANGED)
                .putExtra("extra_select_map", "{\"license_type\":[{\"name\":\"C2\",\"value\":\"C2\"}]}"));
        Screens.settle(1500);

        assertShown(main, "王学军");
        assertNull(Screens.find(main.getWindow().getDecorView(), "张国强"));
    }

    @Test
    public void mainScreenTestingTabShowsEachSubjectPage() {
        SlidingMainActivity main = openMainScreen();

        assertTrue(Screens.click(main, "bottomTabLayout2"));
        Screens.settle(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ViewPager subjects = main.findViewById(R.id.apply_testing_pager);
        assertEquals(View.GONE, main.findViewById(R.id.main_loading_view).getVisibility());
        assertEquals(0, subjects.getCurrentItem());
        assertShown(main, "顺序练习");
        assertShown(main, "科目1考试预约");
        shadowOf(main).clearNextStartedActivities();
        tap(main, "专项练习");
        assertEquals(PracticeGuideSpecialActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        String[] tabs = {"科二", "科三", "科四", "拿本"};
        String[] content = {"科目二 场地驾驶技能考试", "科目三 道路驾驶技能考试", "科目4考试预约", app.getString(R.string.ui1_newhand_title)};
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(Screens.click(main, tabs[i]));
            Screens.settle(800);
            assertEquals(i + 1, subjects.getCurrentItem());
            assertShown(main, content[i]);
        }
    }

    @Test
    public void aSubjectPageSharesWithAStoredShareConfigThatNamesNoType() {
        // the share config kept by the app, with an entry that has no type
        KVHelper.getInstance().addValue("share_info_tag",
                "{\"driving_bottom_scene\":{\"share_info\":{\"title\":\"驾考练习\",\"url\":\"https://example.com/s\"}}}");
        try {
            SlidingMainActivity main = openMainScreen();
            assertTrue(Screens.click(main, "bottomTabLayout2"));
            Screens.settle(1500);

            assertTrue(Screens.click(main, "wechat"));
        } finally {
            KVHelper.getInstance().addValue("share_info_tag", null);
        }
    }

    @Test
    public void mainScreenCommunityTabLoadsTheCommunityPage() {
        SlidingMainActivity main = openMainScreen();

        assertTrue(Screens.click(main, "bottomTabLayout3"));
        Screens.settle(800);

        WebView page = find(main.findViewById(R.id.main_fragment_container), WebView.class);
        assertNotNull(page);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("community/index"));
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_strip).getVisibility());
    }

    @Test
    public void mainScreenUserTabShowsTheLoggedOutUserAndTheWelfare() {
        SlidingMainActivity main = openMainScreen();

        assertTrue(Screens.click(main, "bottomTabLayout5"));
        Screens.settle(1500);

        assertShown(main, "点击登录");
        assertShown(main, "学车保险");
        assertShown(main, "体检预约");
    }

    // ---- the screens around them --------------------------------------------------------------

    @Test
    public void basePermissionAskedThroughItsDialogBuildsTheScreenOnceGranted() {
        setContacts();
        FriendsCarActivity friends = Robolectric.buildActivity(FriendsCarActivity.class,
                new Intent(app, FriendsCarActivity.class).putExtra("SELECT_CONTACT", true)).setup().get();
        Screens.settle(300);

        assertTrue(Screens.click(friends, "去授权"));
        ShadowActivity.PermissionsRequest request = shadowOf(friends).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        friends.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.settle(1000);

        assertEquals("选择联系人", friends.getToolbar().getTitle().toString());
        assertShown(friends, "李雷");
    }

    @Test
    public void friendsCarReturnsTheContactPicked() {
        setContacts();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        FriendsCarActivity friends = Robolectric.buildActivity(FriendsCarActivity.class,
                new Intent(app, FriendsCarActivity.class).putExtra("SELECT_CONTACT", true)).setup().get();
        Screens.settle(1000);

        tap(friends, "韩梅梅");

        assertTrue(friends.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());
        assertEquals("韩梅梅", shadowOf(friends).getResultIntent().getStringExtra("name"));
        assertEquals("13800000002", shadowOf(friends).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void updateFloatingConfirmOpensTheUpdatePage() {
        UpdateFloatingActivity prompt = Robolectric.buildActivity(UpdateFloatingActivity.class).setup().get();
        assertShown(prompt, "发现新版本");

        assertTrue(Screens.click(prompt, "立即更新"));

        Intent web = nextStarted(prompt);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ShareUtils.UPDATE_URL, web.getStringExtra(WebActivity.EXTRA_URL));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void schemeScreenRoutesAnAppLinkToTheAppsOwnScreen() {
        Intent intent = new Intent(app, WebActivity.class).putExtra(WebActivity.EXTRA_URL, "https://m.example/help");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        Screens.settle(300);
        shadowOf(web).clearNextStartedActivities();

        web.shouldOverrideUrlLoading(web.getCLWebView(), "driving://open?url=https%3A%2F%2Fm.example%2Fnews", true);

        Intent opened = nextStarted(web);
        assertEquals(Uri.parse("driving://open?url=https%3A%2F%2Fm.example%2Fnews"), opened.getData());
        assertEquals(StartPageActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void cityListPicksAProvinceThenOneOfItsCities() {
        Intent intent = new Intent(app, CityListActivity.class).putExtra(CityListActivity.EXTRA_SHOW_SCHOOL, false);
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        Screens.settle(1000);
        android.widget.ListView list = cities.findViewById(R.id.city_list_view);

        clickRow(list, "广东省");
        assertShown(cities, "深圳市");
        clickRow(list, "广州市");

        assertTrue(cities.isFinishing());
        Intent result = shadowOf(cities).getResultIntent();
        assertEquals("广州市", result.getStringExtra(CityListActivity.TAG_CITY_NAME));
        assertEquals("440100", result.getStringExtra(CityListActivity.TAG_CITY_ID));
        assertEquals("广东省", result.getStringExtra(CityListActivity.TAG_PROVINCE_NAME));
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** The main screen as the start opens it, with the city and licence class chosen there. */
    private SlidingMainActivity openMainScreen() {
        JKApplication.instance().setCityInfo(new CityInfo("1101", "北京市", null), true);
        AppPrefs.getInstance().putInt("prefs_car_type", 1);
        mainScreen = Robolectric.buildActivity(SlidingMainActivity.class,
                new Intent(app, SlidingMainActivity.class).putExtra("extra_is_click_jump", false)).setup();
        Screens.settle(1500);
        return mainScreen.get();
    }

    /** Two phone contacts. */
    private void setContacts() {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER));
        cursor.setResults(new Object[][]{{"李雷", "138 0000 0001"}, {"韩梅梅", "+86 138 0000 0002"}});
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor);
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertShown(Activity activity, String text) {
        assertNotNull("shows " + text, Screens.find(activity.getWindow().getDecorView(), text));
    }

    /** Taps the view showing the text: the nearest clickable view around it takes the click. */
    private static void tap(Activity activity, String text) {
        View view = Screens.find(activity.getWindow().getDecorView(), text);
        assertNotNull("shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    private static void clickRow(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                Screens.settle(200);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
