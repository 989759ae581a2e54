package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.SchoolsScreensTest.chooseCity;
import static cn.branonex.drivingtest.jobs.SchoolsScreensTest.enteredBy;
import static cn.branonex.drivingtest.jobs.SchoolsScreensTest.open;
import static cn.branonex.drivingtest.jobs.SchoolsScreensTest.pickAddress;
import static cn.branonex.drivingtest.jobs.SchoolsScreensTest.tap;
import static cn.branonex.drivingtest.jobs.SchoolsScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.model.ChooseSchoolVO;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.ChooseSchoolActivity;
import cn.branonex.drivingtest.ui.ConsultationResultActivity;
import cn.branonex.drivingtest.ui.OneShortConsultationSchoolActivity;
import cn.branonex.drivingtest.ui.SubmitSchoolActivity;
import cn.branonex.drivingtest.ui.apply.ApplyCityListActivity;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingtest.ui.apply.VerifyPhoneActivity;
import stubserver.StubServer;

/** The rules the school and consultation screens rest on: checks, filters, branches and timers. */
@RunWith(RobolectricTestRunner.class)
public class SchoolsRulesTest {

    @Before
    public void setUp() throws Exception {
        new SchoolsScreensTest().setUp();
    }

    private static List<String> schoolNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ChooseSchoolVO) {
                names.add(((ChooseSchoolVO) item).getName());
            }
        }
        return names;
    }

    @Test
    public void consultationFormRefusesEachMissingFieldInTurnAndSendsNothing() throws Exception {
        chooseCity();
        OneShortConsultationSchoolActivity activity = open(enteredBy(host ->
                OneShortConsultationSchoolActivity.enter(host, 1, "定向咨询-换一批", "", "", false)));
        EditText phone = activity.findViewById(R.id.apply_class_form_tel);

        tap(activity, "submit");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("1390000000");
        tap(activity, "submit");
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000000");
        tap(activity, "submit");
        assertEquals("请选择详细学车地址", ShadowToast.getTextOfLatestToast());
        pickAddress(activity, "apply_class_form_address");
        tap(activity, "submit");
        assertEquals("请选择驾照类型", ShadowToast.getTextOfLatestToast());
        tap(activity, "apply_school_certtype");
        tap(activity, "货车 A2/B2");
        ((CheckBox) activity.findViewById(R.id.checkbox_privacy)).setChecked(false);
        tap(activity, "submit");
        assertEquals("请先同意隐私政策才能使用我们的产品和服务", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unverifiedPhoneIsVerifiedFirstAndTheLeadGoesOutAfterwards() throws Exception {
        chooseCity();
        ActivityController<OneShortConsultationSchoolActivity> form = Robolectric.buildActivity(
                OneShortConsultationSchoolActivity.class, enteredBy(host ->
                        OneShortConsultationSchoolActivity.enter(host, 3, "班型详情", "1001", "", false))).setup();
        Screens.settle(1000);
        OneShortConsultationSchoolActivity activity = form.get();
        assertEquals("免费询价", activity.getTitle().toString());
        ((EditText) activity.findViewById(R.id.apply_class_form_tel)).setText("13600000000");
        pickAddress(activity, "apply_class_form_address");
        tap(activity, "apply_school_certtype");
        tap(activity, "小车 C1/C2");
        ((CheckBox) activity.findViewById(R.id.checkbox_privacy)).setChecked(true);

        tap(activity, "submit");
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyPhoneActivity.class.getName(), verify.getComponent().getClassName());
        form.pause();
        VerifyPhoneActivity verifying = open(verify);
        ((EditText) verifying.findViewById(R.id.apply_verify_code)).setText("1357");
        tap(verifying, "apply_verify_submit");
        assertTrue(verifying.isFinishing());
        form.resume();
        Screens.settle(1000);

        // the price inquiry was sent: the server's answer shows in the result dialog
        assertTrue(Screens.find(Screens.dialog().getWindow().getDecorView(),
                "我们已收到您的询价，驾校工作人员会尽快与您联系，请注意接听！") != null);
    }

    @Test
    public void consultationResultOnAServerErrorListsNothingAndStaysOpen() throws Exception {
        String server = System.getProperty(StubServer.PROPERTY);
        System.setProperty(StubServer.PROPERTY, server + "/down");
        try {
            ConsultationResultActivity activity = open(enteredBy(host -> ConsultationResultActivity.enter(host, "L20240601001", 1)));
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
            assertFalse(activity.isFinishing());
        } finally {
            System.setProperty(StubServer.PROPERTY, server);
        }
    }

    @Test
    public void schoolSearchKeepsNameMatchesTellsWhenNoneAndClearingRestoresAll() throws Exception {
        chooseCity();
        ChooseSchoolActivity activity = open(enteredBy(host -> ChooseSchoolActivity.enter(host, 1, null)));
        ListView list = activity.findViewById(R.id.activity_select_school_list);
        EditText search = activity.findViewById(R.id.activity_select_school_search);

        search.setText("驾校");
        assertEquals(Arrays.asList("安顺驾校", "长风驾校", "平安驾校"), schoolNames(list));
        search.setText("海淀");
        assertEquals("没有找到你的驾校", text(activity, R.id.tvEmpty));
        assertEquals(View.GONE, list.getVisibility());
        tap(activity, "iv_clear_search");
        assertEquals(5, schoolNames(list).size());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void schoolListWithoutAChosenCityAsksNothingAndSaysSo() throws Exception {
        ChooseSchoolActivity activity = open(enteredBy(host -> ChooseSchoolActivity.enter(host, 1, null)));

        assertEquals("暂无驾校", text(activity, R.id.tvEmpty));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(0, schoolNames(activity.findViewById(R.id.activity_select_school_list)).size());
    }

    @Test
    public void schoolWithBranchesOpensAPageOfItsBranches() throws Exception {
        chooseCity();
        ChooseSchoolActivity activity = open(enteredBy(host -> ChooseSchoolActivity.enter(host, 1, null)));
        ListView list = activity.findViewById(R.id.activity_select_school_list);
        int branchy = schoolNames(list).indexOf("博远驾驶培训学校");

        list.performItemClick(null, branchy, branchy);
        Intent branches = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseSchoolActivity.TYPE_FENXIAO, branches.getIntExtra(ChooseSchoolActivity.EXTRA_TYPE, 0));
        ChooseSchoolActivity page = open(branches);

        assertEquals("请选择分校", page.getTitle().toString());
        assertEquals(Arrays.asList("博远驾校(东区训练场)", "博远驾校(西区训练场)"),
                schoolNames(page.findViewById(R.id.activity_select_school_list)));
    }

    @Test
    public void switchingSchoolFromMySchoolBindsTheNewOneAndReopensItsDetail() throws Exception {
        chooseCity();
        SchoolDetailActivity detail = open(enteredBy(host ->
                SchoolDetailActivity.enter(host, "1003", null, null, "1101", true)));
        assertEquals("我的驾校", detail.getTitle().toString());

        assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_switch_school));
        ChooseSchoolActivity picker = open(shadowOf(detail).getNextStartedActivity());
        ListView list = picker.findViewById(R.id.activity_select_school_list);
        list.performItemClick(null, 0, 0);
        Screens.settle(300);
        tap(picker, "关注");
        Screens.settle(1000);

        Intent reopened = shadowOf(picker).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("1001", reopened.getStringExtra("school_id"));
    }

    @Test
    public void cityListSearchMatchesNamesAndPinyinAndSaysWhenNothingMatches() throws Exception {
        ApplyCityListActivity activity = open(enteredBy(host -> ApplyCityListActivity.enter(host, false)));
        EditText filter = activity.findViewById(R.id.apply_city_filter);
        ListView results = activity.findViewById(R.id.apply_city_search_list);

        filter.setText("SZ");
        List<String> found = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            found.add(((CityInfo) results.getAdapter().getItem(i)).getCityName());
        }
        assertEquals(Arrays.asList("深圳市", "苏州市"), found);
        filter.setText("Nanjing");
        assertEquals("南京市", ((CityInfo) results.getAdapter().getItem(0)).getCityName());
        filter.setText("拉萨");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apply_city_search_empty).getVisibility());
        filter.setText("");
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void verifyPhoneRefusesAnEmptyCodeAndOffersAResendWhenTheMinuteIsOver() throws Exception {
        VerifyPhoneActivity activity = open(enteredBy(host -> VerifyPhoneActivity.enter(host, "13500000000", false)));
        View send = activity.findViewById(R.id.apply_verify_send);

        tap(activity, "apply_verify_submit");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apply_verify_voice).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals("重新获取", text(activity, R.id.apply_verify_send));
    }

    @Test
    public void submitSchoolRefusesABlankNameAndStaysOpen() throws Exception {
        SubmitSchoolActivity activity = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                SubmitSchoolActivity.class).putExtra("city_id", "1101"));
        ((EditText) activity.findViewById(R.id.school_name)).setText("   ");

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_submit));
        Screens.settle(500);

        assertEquals("请输入驾校名称", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void submitSchoolRefusedByTheServerShowsWhyAndStaysOpen() throws Exception {
        SubmitSchoolActivity activity = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                SubmitSchoolActivity.class).putExtra("city_id", "1101"));
        ((EditText) activity.findViewById(R.id.school_name)).setText("阳光驾校");

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_submit));
        Screens.settle(1000);

        assertEquals("该驾校已收录，请在列表中搜索", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
