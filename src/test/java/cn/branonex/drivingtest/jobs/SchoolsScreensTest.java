package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.ChooseSchoolActivity;
import cn.branonex.drivingtest.ui.ConsultationResultActivity;
import cn.branonex.drivingtest.ui.FindAddressActivity;
import cn.branonex.drivingtest.ui.OneShortConsultationCoachActivity;
import cn.branonex.drivingtest.ui.OneShortConsultationSchoolActivity;
import cn.branonex.drivingtest.ui.SchoolActivity;
import cn.branonex.drivingtest.ui.Search724Activity;
import cn.branonex.drivingtest.ui.SubmitSchoolActivity;
import cn.branonex.drivingtest.ui.apply.ApplyCityListActivity;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingtest.ui.apply.VerifyPhoneActivity;

/** The school and consultation screens, each started as its caller starts it, doing its task. */
@RunWith(RobolectricTestRunner.class)
public class SchoolsScreensTest {

    @Before
    public void setUp() throws Exception {
        Screens.useStubServer();
        // ButterKnife drops a click until its re-enable, posted on the main looper, has run; a
        // click at the end of an earlier test leaves that post unrun when the looper is reset.
        Field enableAgain = DebouncingOnClickListener.class.getDeclaredField("ENABLE_AGAIN");
        enableAgain.setAccessible(true);
        ((Runnable) enableAgain.get(null)).run();
    }

    /** Clicks the view with the given text or id name and lets what it starts finish. */
    static void tap(Activity activity, String what) {
        assertTrue(what, Screens.click(activity, what));
        Screens.settle(300);
    }

    /** Picks the study address as FindAddressActivity hands it back (no location is reported here). */
    static void pickAddress(Activity activity, String addressView) {
        tap(activity, addressView);
        Intent find = shadowOf(activity).getNextStartedActivity();
        assertEquals(FindAddressActivity.class.getName(), find.getComponent().getClassName());
        Intent address = new Intent().putExtra("address", "朝阳区建国路1号").putExtra("province", "北京市")
                .putExtra("city", "北京市").putExtra("district", "朝阳区");
        shadowOf(activity).receiveResult(find, Activity.RESULT_OK, address);
    }

    /** The intent a caller's own entry point starts, called from a plain host page. */
    static Intent enteredBy(Consumer<Activity> caller) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        caller.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.settle(1000);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shows(Activity activity, String text) {
        return Screens.find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The city the user picked by hand in the city list (no location is reported here). */
    static void chooseCity() {
        JKApplication.instance().setCityInfo(new CityInfo("1101", "北京市", "11"), true);
    }

    static List<Intent> broadcasts(String action) {
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(JKApplication.instance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    @Test
    public void chooseSchoolListsTheCitysSchoolsAndFollowsThePickedOne() throws Exception {
        chooseCity();
        List<Intent> closed = broadcasts(ChooseSchoolActivity.ACTION_CLOSEMYACTIVTY);
        ChooseSchoolActivity activity = open(enteredBy(host -> ChooseSchoolActivity.enter(host, 1, null)));

        ListView list = activity.findViewById(R.id.activity_select_school_list);
        assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());
        assertTrue(shows(activity, "安顺驾校"));
        assertTrue(shows(activity, "博远驾驶培训学校"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Screens.settle(500);
        assertTrue(Screens.click(activity, "关注"));
        Screens.settle(1000);

        assertEquals(1, closed.size());
        assertEquals("驾校绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consultationResultTellsWhoWasNotifiedAndListsThem() throws Exception {
        ConsultationResultActivity activity = open(enteredBy(host -> ConsultationResultActivity.enter(host, "L20240601001", 1)));

        assertEquals("已通知2家驾校和2名教练\n驾校工作人员或教练会尽快与您联系,请保持电话畅通", text(activity, R.id.tvWarn));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(shows(activity, "长风驾校"));
        assertTrue(shows(activity, "张国强"));
    }

    @Test
    public void coachConsultationSendsTheLeadOnceThePhoneIsVerified() throws Exception {
        chooseCity();
        OneShortConsultationCoachActivity activity = open(enteredBy(host ->
                OneShortConsultationCoachActivity.enter(host, 2, "定向咨询弹窗-继续咨询")));
        assertEquals("帮我找教练", activity.getTitle().toString());
        // the licence types come from the server's list
        tap(activity, "apply_coach_cert_type");
        tap(activity, "摩托车 D/E");
        assertEquals("摩托车 D/E", text(activity, R.id.apply_coach_cert_type));

        ((EditText) activity.findViewById(R.id.apply_class_form_tel)).setText("13800000000");
        pickAddress(activity, "coach_study_area");
        assertEquals("朝阳区建国路1号", text(activity, R.id.coach_study_area));
        ((android.widget.CheckBox) activity.findViewById(R.id.checkbox_privacy)).setChecked(true);

        tap(activity, "submit");
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyPhoneActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("13800000000", verify.getStringExtra("extra_phone"));

        VerifyPhoneActivity verifying = open(verify);
        ((EditText) verifying.findViewById(R.id.apply_verify_code)).setText("1234");
        tap(verifying, "apply_verify_submit");
        Screens.settle(1000);

        // the lead went out: the server's answer is shown in the closing dialog
        assertTrue(AppPrefs.getDefault().getBoolean("KEY_ISCOMMITONESHOTCONSULTINFORMATION_COACH", false));
        assertNotNull(Screens.dialog());
        assertEquals("提交成功，教练会尽快与您联系", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void schoolConsultationWithAVerifiedPhoneOpensTheRecommendations() throws Exception {
        chooseCity();
        OneShortConsultationSchoolActivity activity = open(enteredBy(host ->
                OneShortConsultationSchoolActivity.enter(host, 1, "定向咨询-换一批", "", "", false)));
        tap(activity, "apply_school_certtype");
        tap(activity, "小车 C1/C2");
        assertEquals("小车 C1/C2", text(activity, R.id.apply_school_certtype));
        AppPrefs.getUserPref().putString("prefs_phones_checked", ",13900000000");

        ((EditText) activity.findViewById(R.id.apply_class_form_tel)).setText("13900000000");
        pickAddress(activity, "apply_class_form_address");
        ((android.widget.CheckBox) activity.findViewById(R.id.checkbox_privacy)).setChecked(true);
        tap(activity, "submit");
        Screens.settle(1000);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultationResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("L20240601001", result.getStringExtra(ConsultationResultActivity.EXTRA_LEADERID));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void schoolPickerReturnsThePickedEntry() throws Exception {
        Intent intent = new Intent(JKApplication.instance(), SchoolActivity.class).putExtra(SchoolActivity.EXTRA_CITY_ID, "1101");
        SchoolActivity activity = open(intent);
        ListView list = activity.findViewById(android.R.id.list);
        assertTrue(shows(activity, activity.getString(R.string.no_school)));

        list.performItemClick(list.getChildAt(0), 0, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("-1", shadowOf(activity).getResultIntent().getStringExtra("school_id"));
    }

    @Test
    public void searchSuggestsWhileTypingAndListsTheChosenSuggestionsTopics() throws Exception {
        Search724Activity activity = open(enteredBy(Search724Activity::enter));

        ((EditText) activity.findViewById(R.id.edt_search_input)).setText("科目一");
        Screens.settle(1000);
        assertTrue(Screens.click(activity, "科目一怎么快速记住罚分") || clickRow(activity, "科目一怎么快速记住罚分"));
        Screens.settle(1000);

        assertEquals("科目一怎么快速记住罚分", text(activity, R.id.title_tv));
        assertTrue(shows(activity, "科目一罚分口诀，三天记住所有扣分项"));
        assertTrue(shows(activity, "把错题集刷三遍，再做五套模拟题，基本能稳定在95分以上。"));
    }

    @Test
    public void searchOpenedWithATagButNoKeywordListsTheTagsTopics() throws Exception {
        Search724Activity activity = open(enteredBy(host -> Search724Activity.enter(host, null, "t12")));
        assertTrue(shows(activity, "科目一罚分口诀，三天记住所有扣分项"));
    }

    static boolean clickRow(Activity activity, String text) {
        View view = Screens.find(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view != null && view.performClick();
    }

    @Test
    public void submitSchoolSendsTheNameAndCloses() throws Exception {
        Intent intent = enteredBy(host -> {
            Intent picker = new Intent(host, SchoolActivity.class).putExtra(SchoolActivity.EXTRA_CITY_ID, "1101");
            SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class, picker).setup().get();
            Screens.click(school, "找不到我的驾校？点此提交");
            host.startActivity(shadowOf(school).getNextStartedActivity());
        });
        assertEquals("1101", intent.getStringExtra("city_id"));
        SubmitSchoolActivity activity = open(intent);

        ((EditText) activity.findViewById(R.id.school_name)).setText("  东郊驾校 ");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_submit));
        Screens.settle(1000);

        assertEquals("提交驾校信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cityListShowsTheCitiesAndAppliesThePickedOne() throws Exception {
        List<Intent> changed = broadcasts("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED");
        ApplyCityListActivity activity = open(enteredBy(host -> ApplyCityListActivity.enter(host, true, "")));
        ListView list = activity.findViewById(R.id.apply_city_list);
        assertTrue(shows(activity, "北京市"));
        List<String> rows = new ArrayList<>();
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CityInfo) {
                rows.add(((CityInfo) item).getCityName());
                position = "苏州市".equals(((CityInfo) item).getCityName()) ? i : position;
            }
        }
        assertEquals(java.util.Arrays.asList("北京市", "广州市", "南京市", "上海市", "深圳市", "苏州市"), rows);
        list.performItemClick(null, position, position);
        Screens.settle(300);

        assertEquals("3205", JKApplication.instance().getCityInfo().getCityId());
        assertEquals(1, changed.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void schoolDetailShowsTheSchoolAndItsNumbers() throws Exception {
        SchoolDetailActivity activity = open(enteredBy(host ->
                SchoolDetailActivity.enter(host, "1001", "school_list", "", "安顺驾校")));

        assertEquals("驾校详情", activity.getTitle().toString());
        assertEquals("安顺驾校", text(activity, R.id.school_detail_name));
        assertTrue(shows(activity, "010-00000001"));
        assertTrue(shows(activity, "010-00000002"));
    }

    @Test
    public void verifyPhoneSendsACodeAndRecordsThePhoneOnceTheCodeIsRight() throws Exception {
        List<Intent> verified = broadcasts("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS");
        VerifyPhoneActivity activity = open(enteredBy(host -> VerifyPhoneActivity.enter(host, "13700000000", false)));
        assertEquals("验证码已发送至 13700000000", text(activity, R.id.apply_verify_desc));
        assertFalse(activity.findViewById(R.id.apply_verify_send).isEnabled());

        ((EditText) activity.findViewById(R.id.apply_verify_code)).setText("2468");
        tap(activity, "apply_verify_submit");
        Screens.settle(1000);

        assertEquals(",13700000000", AppPrefs.getUserPref().getString("prefs_phones_checked", ""));
        assertEquals(1, verified.size());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
