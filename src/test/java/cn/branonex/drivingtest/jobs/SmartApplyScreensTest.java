package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.CustomizedSchoolAndCoachAct;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.setting.RegionItem;
import cn.branonex.drivingtest.ui.FindAddressActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;

/** The smart recommendation form: a learner leaves a phone and place to be found a school or coach. */
@RunWith(RobolectricTestRunner.class)
public class SmartApplyScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static CustomizedSchoolAndCoachAct form() {
        return CommentScreensTest.open(CustomizedSchoolAndCoachAct.class, new Intent());
    }

    private static void type(CustomizedSchoolAndCoachAct form, String phone) {
        ((EditText) form.findViewById(R.id.edit_user_phone)).setText(phone);
    }

    @Test
    public void aCoachRequestIsSentAndTheMainScreenFollowsTheSuccessDialog() {
        AppPrefs.getInstance().putInt("prefs_car_type", 1);
        AppPrefs.getInstance().putString("pre_location_address", "北京市东城区东直门南大街1号");
        CustomizedSchoolAndCoachAct form = form();
        assertEquals("小车 C1/C2", ((TextView) form.findViewById(R.id.edt_school_view)).getText().toString());
        assertEquals("北京市东城区东直门南大街1号", ((TextView) form.findViewById(R.id.edt_customized_address_choice)).getText().toString());
        CommentScreensTest.click(form, "edt_school_view");
        CommentScreensTest.click(form, "货车 A2/B2");
        assertEquals("货车 A2/B2", ((TextView) form.findViewById(R.id.edt_school_view)).getText().toString());
        type(form, "13800000001");
        ((CheckBox) form.findViewById(R.id.checkbox_privacy)).setChecked(true);
        CommentScreensTest.click(form, "tv_customized_confirm");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(Screens.dialog());
        Screens.dialog().dismiss();
        Screens.settle(300);
        Intent home = shadowOf(form).getNextStartedActivity();
        assertEquals(SlidingMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("destination_bm", home.getStringExtra("destination_tab"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void theFormStopsAtItsFirstMissingAnswer() {
        CustomizedSchoolAndCoachAct form = form();
        CommentScreensTest.click(form, "tv_customized_confirm");
        assertEquals("请填写您的联系方式", ShadowToast.getTextOfLatestToast());
        type(form, "1380000000");
        CommentScreensTest.click(form, "tv_customized_confirm");
        assertEquals("请填写有效手机号", ShadowToast.getTextOfLatestToast());
        type(form, "13900000009");
        CommentScreensTest.click(form, "tv_customized_confirm");
        assertEquals("请定位您的地理位置", ShadowToast.getTextOfLatestToast());

        // the coach search takes the place from the address search
        CommentScreensTest.click(form, "edt_customized_address_choice");
        assertEquals(FindAddressActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        shadowOf(form).receiveResult(new Intent(form, FindAddressActivity.class), android.app.Activity.RESULT_OK,
                new Intent().putExtra("address", "深圳市南山区科技园").putExtra("province", "广东省")
                        .putExtra("city", "深圳市").putExtra("district", "南山区"));
        CommentScreensTest.click(form, "tv_customized_confirm");
        assertEquals("请先同意隐私政策才能使用我们的产品和服务", ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.checkbox_privacy)).setChecked(true);
        CommentScreensTest.click(form, "tv_customized_confirm");
        assertEquals("请选择驾照类型", ShadowToast.getTextOfLatestToast());
        CommentScreensTest.click(form, "edt_school_view");
        CommentScreensTest.click(form, "摩托车 D/E");
        CommentScreensTest.click(form, "tv_customized_confirm");
        assertEquals("该手机号今天已经提交过了", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aSchoolRequestTakesThePickedRegion() {
        AppPrefs.getInstance().putInt("prefs_car_type", 1);
        CustomizedSchoolAndCoachAct form = form();
        CommentScreensTest.click(form, "img_find_school");
        assertTrue(form.findViewById(R.id.img_find_school).isSelected());
        Gson gson = new Gson();
        form.addressChoose(gson.fromJson("{\"id\":\"44\",\"name\":\"广东省\"}", RegionItem.class),
                gson.fromJson("{\"id\":\"4403\",\"name\":\"深圳市\"}", RegionItem.class),
                gson.fromJson("{\"id\":\"440305\",\"name\":\"南山区\"}", RegionItem.class));
        assertEquals("广东省深圳市南山区", ((TextView) form.findViewById(R.id.edt_customized_address_choice)).getText().toString());
        type(form, "13800000001");
        ((CheckBox) form.findViewById(R.id.checkbox_privacy)).setChecked(true);
        CommentScreensTest.click(form, "tv_customized_confirm");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SlidingMainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
