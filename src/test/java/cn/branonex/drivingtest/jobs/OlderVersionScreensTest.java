package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.db.DatabaseHelper;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.PracticePagerAdapter;
import cn.branonex.drivingtest.ui.RandomPracticeActivity;
import cn.branonex.drivingtest.ui.SettingAppRecommendActivity;
import cn.branonex.drivingtest.ui.JieDaGameActivity;
import cn.branonex.drivingtest.widget.dialog.TimedDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import cn.branonex.drivingtest.ui.VipPracticeResultActivity;
import cn.branonex.drivingtest.ui.vip.VipPayDialogActivity;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import android.app.Activity;
import cn.branonex.drivingtest.ui.SpecialPracticeGuideActivity;
import cn.branonex.drivingtest.ui.question.ClassificationPracticeActivity;
import cn.branonex.drivingtest.ui.question.MultiChoicePracticeActivity;
import cn.branonex.drivingtest.utils.common.AppUtils;
import cn.branonex.drivingtest.StudyProgressActivity;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import android.content.DialogInterface;
import android.widget.RadioGroup;
import android.widget.EditText;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.MineActivity;
import cn.branonex.drivingtest.ui.question.UploadQuestActivity;
import org.robolectric.shadows.ShadowToast;

/** The older versions of screens that the build also holds (settings page, practice pages, lists). */
@RunWith(RobolectricTestRunner.class)
public class OlderVersionScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void olderSettingsShowCarTypeAndStoreTheCommentSwitch() {
        AppUtils.setCarType(null, 4);
        cn.branonex.drivingtest.ui.setting.SettingActivity activity =
                Robolectric.buildActivity(cn.branonex.drivingtest.ui.setting.SettingActivity.class).setup().get();
        TextView desc = activity.findViewById(R.id.switch_drivingLicense_type_desc);
        assertTrue(desc.getText().toString().endsWith("/货车版"));
        assertEquals(View.GONE, activity.findViewById(R.id.config_exit_login).getVisibility());

        ToggleButton comments = activity.findViewById(R.id.setting_question_comment_enable_checkBox);
        assertTrue(comments.isChecked());
        comments.performClick();
        assertFalse(AppUtils.isQuestionCommentEnabled(activity));
    }

    @Test
    public void olderRandomPracticeEndsAfterThreeWrongAnswersWithARecord() {
        RandomPracticeActivity activity = Robolectric.buildActivity(RandomPracticeActivity.class,
                new Intent().putExtra("km", 1)).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        PracticePagerAdapter pages = (PracticePagerAdapter) pager.getAdapter();
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            Screens.settle(100);
            BisQuestion question = activity.getCurrentQuestion();
            View page = pages.views.get(i);
            // a wrong pick: B when the answer holds A, else A (a multiple choice is then submitted)
            page.findViewById(question.getAnswer().contains("A") ? R.id.practice_option_b : R.id.practice_option_a).performClick();
            if (question.getType() == 2) {
                page.findViewById(R.id.practice_page_submit).performClick();
            }
            Screens.settle(100);
        }
        Dialog dialog = Screens.dialog();
        TextView message = dialog.findViewById(R.id.confirm_message);
        assertTrue(message.getText().toString().contains("本次记录：3题"));
        try (Cursor c = DatabaseHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT total_questions, wrong_questions FROM dt_random_record", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(3, c.getInt(0));
            assertEquals(3, c.getInt(1));
        }

        Screens.click(activity, "confirm_negative");
        ImageView lastLife = activity.findViewById(R.id.random_practise_star5);
        assertEquals(1, lastLife.getDrawable().getLevel());
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void olderRandomPracticeRecordIsKeptPerSubject() {
        ContentValues subjectFour = new ContentValues();
        subjectFour.put("course", 3);
        subjectFour.put("total_questions", 10);
        subjectFour.put("wrong_questions", 4);
        subjectFour.put("created", 1700000000L);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert("dt_random_record", null, subjectFour);
        RandomPracticeActivity activity = Robolectric.buildActivity(RandomPracticeActivity.class,
                new Intent().putExtra("km", 1)).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        PracticePagerAdapter pages = (PracticePagerAdapter) pager.getAdapter();
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            Screens.settle(100);
            BisQuestion question = activity.getCurrentQuestion();
            View page = pages.views.get(i);
            page.findViewById(question.getAnswer().contains("A") ? R.id.practice_option_b : R.id.practice_option_a).performClick();
            if (question.getType() == 2) {
                page.findViewById(R.id.practice_page_submit).performClick();
            }
            Screens.settle(100);
        }
        TextView message = Screens.dialog().findViewById(R.id.confirm_message);
        assertTrue(message.getText().toString().contains("本次记录：3题"));
    }

    @Test
    public void appRecommendationTabsSwitchAndTheAdWallShowsNoAd() {
        SettingAppRecommendActivity activity = Robolectric.buildActivity(SettingAppRecommendActivity.class).setup().get();
        ViewGroup wall = activity.findViewById(R.id.umeng_ad);
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertEquals(0, wall.getChildCount());

        ((RadioButton) activity.findViewById(R.id.friendly_tip_tj02)).performClick();
        assertEquals(View.GONE, wall.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());

        activity.findViewById(R.id.g_left_view).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void specialPracticeGuideListsTheSubjectsSetsAndOpensThem() {
        SpecialPracticeGuideActivity activity = Robolectric.buildActivity(SpecialPracticeGuideActivity.class,
                new Intent().putExtra(SpecialPracticeGuideActivity.EXTRA_SUBJECT, 4)).setup().get();
        ViewGroup grid = activity.findViewById(R.id.special_guide_gridview);
        assertEquals(2, grid.getChildCount());
        View row = grid.getChildAt(0);
        assertEquals("灯光", ((TextView) row.findViewById(R.id.special_guide_item1_title)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.item1_count)).getText().toString());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.special_guide_item2).getVisibility());

        row.findViewById(R.id.special_guide_item1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassificationPracticeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("灯光", opened.getStringExtra(ClassificationPracticeActivity.EXTRA_TAG));
        assertEquals("1001,1004", opened.getStringExtra(ClassificationPracticeActivity.EXTRA_IDS));

        activity.findViewById(R.id.special_guide_mulit_item).performClick();
        assertEquals(MultiChoicePracticeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MultiChoicePracticeActivity multi = Robolectric.buildActivity(MultiChoicePracticeActivity.class,
                new Intent().putExtra("subject", 4)).setup().get();
        Screens.settle(300);
        assertEquals(2, ((ViewPager) multi.findViewById(R.id.practice_viewpager)).getAdapter().getCount());

        // subject one has no multiple-choice question: its entry is left out
        SpecialPracticeGuideActivity first = Robolectric.buildActivity(SpecialPracticeGuideActivity.class).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.special_guide_mulit_item).getVisibility());
    }

    @Test
    public void vipPracticeResultCountsTheAnsweredQuestionsAndAsksASignInBeforePaying() {
        // the prompt to open VIP bounces without end: frames wait for the clock
        ShadowChoreographer.setPaused(true);
        VipSubjectStageAgent.getInstance().setCurrentSubject(1);
        VipSubjectStageAgent.getInstance().addAnsweredQuestion("1");
        VipSubjectStageAgent.getInstance().addAnsweredQuestion("4");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VipPracticeResultActivity.start(from, 1, 0.5f);
        Intent intent = shadowOf(from).getNextStartedActivity();
        VipPracticeResultActivity activity = Robolectric.buildActivity(VipPracticeResultActivity.class, intent).setup().get();
        Screens.settle(300);
        assertEquals("累计答题：2道", ((TextView) activity.findViewById(R.id.tvQueCount)).getText().toString());
        assertEquals("剩余专家课程：5阶段", ((TextView) activity.findViewById(R.id.tvLeftStage)).getText().toString());
        // questions 1 and 4 test the same knowledge point, of the four of subject one
        assertEquals("学习考点：1个", ((TextView) activity.findViewById(R.id.tvTestCount)).getText().toString());
        assertEquals("3个", ((TextView) activity.findViewById(R.id.tvLeftTestCount)).getText().toString());

        activity.findViewById(R.id.openLayout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(!VipPayDialogActivity.class.getName().equals(next.getComponent().getClassName()));
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void vipPracticeResultAlreadyOpenShowsTheRateOfANewStart() {
        ShadowChoreographer.setPaused(true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VipPracticeResultActivity.start(from, 1, 0.5f);
        ActivityController<VipPracticeResultActivity> result =
                Robolectric.buildActivity(VipPracticeResultActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        VipPracticeResultActivity.start(result.get(), 4, 0.8f);
        result.newIntent(shadowOf(result.get()).getNextStartedActivity());
        Screens.settle(300);
        assertTrue("the new rate is shown", Screens.find(result.get().getWindow().getDecorView(), "80%") != null);
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void jieDaGameSharesThePageTitleAfterWaiting() {
        JieDaGameActivity portrait = Robolectric.buildActivity(JieDaGameActivity.class).setup().get();
        // portrait has no share button
        assertEquals(View.GONE, portrait.findViewById(R.id.share).getVisibility());

        RuntimeEnvironment.setQualifiers("+land");
        JieDaGameActivity activity = Robolectric.buildActivity(JieDaGameActivity.class).setup().get();
        activity.findViewById(R.id.share).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof TimedDialog);
        assertTrue(waiting.isShowing());
        Screens.settle(500);
        assertFalse(waiting.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != waiting);

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void studyProgressCountsAnswersAndSwitchingCarTypeClearsThem() {
        AppUtils.setCarType(null, 1);
        DbAccessor db = ((JKApplication) RuntimeEnvironment.getApplication()).getDbAccessor();
        int total = db.getQuestions(1).size();
        db.saveAnswerRecord(1, db.getQuestions(1).get(0).getQuestionId(), true);
        StudyProgressActivity activity = Robolectric.buildActivity(StudyProgressActivity.class,
                new Intent().putExtra(StudyProgressActivity.EXTRA_TYPE, 1)).setup().get();
        ViewGroup progress = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.btn_close).getParent()).getChildAt(0);
        assertEquals("科目一：已做 1 / " + total + " 题", ((TextView) progress.getChildAt(1)).getText().toString());

        ((RadioGroup) progress.getChildAt(4)).check(4);
        progress.getChildAt(5).performClick();
        Screens.settle(100);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(100);
        assertTrue(activity.isFinishing());
        assertEquals(4, AppUtils.getCarType(activity));
        assertEquals(0, db.getAnsweredQuestionCount(1));
    }

    @Test
    public void minePageShowsTheBankAndLogsOutAfterConfirming() throws Exception {
        CommunityScreensTest.signIn();
        AppUtils.setCarType(null, 4);
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.mine_car_name)).getText().toString().endsWith("-货车"));
        View logout = activity.findViewById(R.id.mine_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        Screens.settle(100);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(300);
        assertFalse(AppPrefs.getUserPref().isLogin());
        assertEquals(View.GONE, logout.getVisibility());
    }

    @Test
    public void uploadQuestionAsksForTextThenSendsIt() {
        UploadQuestActivity activity = Robolectric.buildActivity(UploadQuestActivity.class).setup().get();
        View submit = activity.findViewById(R.id.upload_quest_submit);
        submit.performClick();
        assertEquals("请输入题目内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.upload_quest_content)).setText("倒车入库时能否压线？");
        submit.performClick();
        Screens.settle(2000);
        assertTrue(activity.isFinishing());
    }
}
