package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.ChangeLightSystemList;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.player.model.VoiceCacheModel;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.ui.AddTestPlaceAct;
import cn.branonex.drivingtest.ui.ChangeLightSystemAct;
import cn.branonex.drivingtest.ui.CoachDialogActivity;
import cn.branonex.drivingtest.ui.SubjectVoiceActivity;

/** The light-exam systems: a coach's shared system taken, the test places added, switched and removed. */
@RunWith(RobolectricTestRunner.class)
public class LightSystemScreensTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Screens.useStubServer();
        // the key-value store is a new file in each new process of the app
        java.lang.reflect.Field store = KVHelper.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** Taps the row (or button) showing the text, as a finger would: on its nearest clickable view. */
    static void tap(Activity activity, String text) {
        View view = Screens.find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.settle(1000);
    }

    private static List<String> keptIds() {
        List<String> ids = new ArrayList<>();
        for (ChangeLightSystemList.ChangeLightSystem system : ChangeLightSystemList.load().list) {
            ids.add(system.id);
        }
        return ids;
    }

    @Test
    public void aSharedSystemIsTakenDownloadedAndItsTestPlacesOpen() {
        CoachDialogActivity share = CommentScreensTest.open(CoachDialogActivity.class,
                new Intent().putExtra(CoachDialogActivity.EXTRA_SHAREID, "sh1"));
        assertEquals("张国强 | 安顺考场", ((TextView) share.findViewById(R.id.tvCoachNameShare)).getText().toString());
        assertEquals("分享最新科三灯光语音模拟", ((TextView) share.findViewById(R.id.tvSystemName)).getText().toString());
        CommentScreensTest.click(share, "tvUseRightNow");
        Screens.settle(1000);
        assertEquals("[0, s201]", keptIds().toString());
        assertTrue(VoiceCacheModel.create().hasCache("s201"));
        assertEquals(ChangeLightSystemAct.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());

        // taken again, now with its voices here: the voice page opens on it
        share = CommentScreensTest.open(CoachDialogActivity.class, new Intent().putExtra(CoachDialogActivity.EXTRA_SHAREID, "sh1"));
        CommentScreensTest.click(share, "tvUseRightNow");
        Screens.settle(500);
        Intent voice = shadowOf(share).getNextStartedActivity();
        assertEquals(SubjectVoiceActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals("s201", AppPrefs.getSystemPrefs().getSystemId());
        assertEquals("[0, s201]", keptIds().toString());
        SubjectVoiceActivity page = CommentScreensTest.open(SubjectVoiceActivity.class, voice);
        assertEquals("安顺考场语音", ((TextView) page.findViewById(R.id.subject_voice_system)).getText().toString());
        assertEquals(2, ((ListView) page.findViewById(R.id.subject_voice_list)).getCount());
    }

    @Test
    public void aShareWithoutItsSystemIsRefused() {
        CoachDialogActivity share = CommentScreensTest.open(CoachDialogActivity.class,
                new Intent().putExtra(CoachDialogActivity.EXTRA_SHAREID, "sh0"));
        assertEquals("分享最新科二语音指令", ((TextView) share.findViewById(R.id.tvSystemName)).getText().toString());
        CommentScreensTest.click(share, "tvUseRightNow");
        assertEquals("数据异常，请重新领取", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void anAddedTestPlaceJoinsTheListAndItsDownloadShows() {
        JKApplication.instance().setCityInfo(new CityInfo("1101", "北京", "11"), true);
        ChangeLightSystemAct places = CommentScreensTest.open(ChangeLightSystemAct.class, new Intent());
        assertNotNull(Screens.find(places.getWindow().getDecorView(), "通用灯光模拟考试"));
        CommentScreensTest.click(places, "change_light_add");
        AddTestPlaceAct add = CommentScreensTest.open(AddTestPlaceAct.class, shadowOf(places).getNextStartedActivity());
        assertNotNull(Screens.find(add.getWindow().getDecorView(), "当前城市：北京"));
        assertNotNull(Screens.find(add.getWindow().getDecorView(), "全国通用灯光系统"));
        tap(add, "东城考场灯光");
        assertEquals("已添加考场：东城考场灯光", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertEquals("[0, s101]", keptIds().toString());
        Screens.settle(500);
        View row = (View) Screens.find(places.getWindow().getDecorView(), "东城考场灯光").getParent().getParent();
        assertEquals("已下载", ((TextView) row.findViewById(R.id.tv_download_progress)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_download_progress).getVisibility());
    }

    @Test
    public void aKeptSystemIsSwitchedToOrRemoved() {
        ChangeLightSystemList kept = ChangeLightSystemList.load();
        kept.put(new cn.branonex.drivingtest.model.AddTestPlaceModel.NationSystemInfo() {{
            system_id = "s102";
            system_name = "丰台考场灯光";
        }}.toSystem());
        kept.put(new cn.branonex.drivingtest.model.AddTestPlaceModel.NationSystemInfo() {{
            system_id = "s999";
            system_name = "已下线考场";
        }}.toSystem());
        kept.save();
        ChangeLightSystemAct places = CommentScreensTest.open(ChangeLightSystemAct.class, new Intent());
        tap(places, "丰台考场灯光");
        Screens.settle(500);
        assertEquals("s102", AppPrefs.getSystemPrefs().getSystemId());
        assertEquals("已切换考场", ShadowToast.getTextOfLatestToast());
        assertNotNull(Screens.find(places.getWindow().getDecorView(), "使用中"));

        tap(places, "已下线考场");
        Screens.settle(500);
        assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("s102", AppPrefs.getSystemPrefs().getSystemId());

        View row = (View) Screens.find(places.getWindow().getDecorView(), "已下线考场").getParent().getParent();
        row.findViewById(R.id.tv_system_delete).performClick();
        Screens.settle(300);
        assertEquals("[0, s102]", keptIds().toString());
        assertNull(Screens.find(places.getWindow().getDecorView(), "已下线考场"));
    }

    @Test
    public void aCityWithoutTestPlacesSaysSo() {
        JKApplication.instance().setCityInfo(new CityInfo("4403", "深圳", "44"), true);
        AddTestPlaceAct add = CommentScreensTest.open(AddTestPlaceAct.class, new Intent());
        assertNotNull(Screens.find(add.getWindow().getDecorView(), "暂无数据"));
    }
}
