/*
 * Runs practice over the local question bank for the chosen subject, started through entry with
 * the subject value and a question count. onCreate shows at most one of two prompts: a one-time
 * introduction per region and subject, or, once that has been seen and notifications are off, a
 * prompt to enable them at most once every seven days. Questions are loaded from the database for
 * the stored local-bank city id, and page changes save the index for resuming.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.TipsModel;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;
import cn.branonex.drivingtest.utils.NotificationUtils;
import cn.branonex.drivingtest.widget.dialog.LocalPracticeDialog;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import java.util.ArrayList;

public class LocalPracticeActivity extends PracticeActivity {
    public final static int REQ_LOCAL_QUESTION_NOTIFY_SWITCH = 13;

    private static final String EXTRA_QUESTION_COUNT = "extra_question_count";

    /**
     * The question count travels as an extra and is used only for the introduction dialog text.
     */
    public static void entry(Context ctx, SubjectType type, int queCount) {
        Intent intent = new Intent(ctx, LocalPracticeActivity.class);
        intent.putExtra("subject", type.value());
        intent.putExtra(EXTRA_QUESTION_COUNT, queCount);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true so that without a calculator the introduction is skipped but the
        // notification prompt can still appear.
        boolean hasGetLocalBankCurSubject = true;
        if (calculator != null) {
            int queCount = getIntent().getIntExtra(EXTRA_QUESTION_COUNT, 0);
            String cityName = AppPrefs.getCommonPrefs().getString("prefs_city_name", "");
            String cityId = AppPrefs.getCommonPrefs().getString("prefs_city_id", "");
            String provinceId = AppPrefs.getCommonPrefs().getString("prefs_province_id_new", "");
            String provinceName = AppPrefs.getCommonPrefs().getString("prefs_province_name", "");
            // If any province-level questions exist, the province id replaces the city id as the
            // flag key and the province name is shown in the dialog.
            long queNewBankDownloadCount = getmDbAccessor().countLocalQuestions(calculator.databaseValue(), provinceId);
            if (queNewBankDownloadCount > 0) {
                cityId = provinceId;
            }
            hasGetLocalBankCurSubject = AppPrefs.getCommonPrefs().isLocalBankTipShown(cityId, calculator.value());
            if (!hasGetLocalBankCurSubject) {
                TipsModel tipsModel = TipsModel.buildTipsModel(queNewBankDownloadCount > 0 ? provinceName : cityName, queCount, calculator.value());
                LocalPracticeDialog dialog = LocalPracticeDialog.newInstance(tipsModel);
                dialog.show(getSupportFragmentManager(), "LocalPracticeDialog");
                // The flag is set right after showing, so the introduction appears once per region
                // and subject however it is dismissed.
                AppPrefs.getCommonPrefs().setLocalBankTipShown(cityId, calculator.value(), true);
            }
        }

        //减少弹窗数量，和前面的弹窗互斥
        if (!NotificationUtils.isNotificationEnabled() && hasGetLocalBankCurSubject) {
            // The default of 0 makes the first check pass, so the prompt shows on the first
            // qualifying visit.
            if (AppPrefs.getCommonPrefs().getLong("practice_local_expire_time", 0L) <= System.currentTimeMillis()) {
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setMessage("开启消息推送，获取最新题库")
                        .setPositiveButtonText("去开启")
                        .setNegativeButtonText(R.string.cancel)
                        .setRequestCode(REQ_LOCAL_QUESTION_NOTIFY_SWITCH)
                        .show();
                // Seven days is 604,800,000 ms, which fits in an int before being added to the
                // long timestamp.
                long startLocalPracticeTime = System.currentTimeMillis() + 7 * 24 * 3600 * 1000;
                AppPrefs.getCommonPrefs().putLong("practice_local_expire_time", startLocalPracticeTime);
            }
        }

        setTitle("本地题库");
    }

    @Override
    public PracticeMode getPracticeMode() {
        // The chapter mode's index is also passed as a string to getLocalQuestions and keys the
        // saved position.
        return PracticeMode.DTPracticeModeChapter;
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        // The city id comes from getLocalBankCityId, not from the city or province chosen in
        // onCreate.
        String cityId = AppPrefs.getCommonPrefs().getLocalBankCityId();
        return mDbAccessor.getLocalQuestions(calculator.databaseValue(), cityId, "" + getPracticeMode().index());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // super runs first so the base class still handles its own request codes.
        super.onPositiveButtonClicked(requestCode);
        if (requestCode == REQ_LOCAL_QUESTION_NOTIFY_SWITCH) {
            NotificationUtils.openNotificationSettings(this);
        }
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, questionList, mViewpager);
    }

    @Override
    public void onAnsweredCall(BisQuestion bisQuestion) {
        super.onAnsweredCall(bisQuestion);
    }

    @Override
    public int getLastRememberPosition() {
        int qID = AppPrefs.getPracticePrefs().getLastQuestionId(getPracticeMode(), calculator.value());
        return findLastQuestionIndex(qID);
    }

    @Override
    public boolean onPageChanged(int curIndex, int preIndex) {
        // The last page is never saved, e.g. with 50 questions index 48 is stored but index 49 is
        // not.
        if (curIndex < adapter.getCount() - 1) {
            AppPrefs.getPracticePrefs().saveLastPosition(getPracticeMode(), calculator.value(), curIndex);
        }
        return false;
    }

    @Override
    public boolean isNeedLightSensor() {
        return false;
    }

    @Override
    public boolean displayTitle() {
        return false;
    }

    @Override
    public String getShotScreenUmengKey() {
        // The key is the subject followed by a fixed local-bank suffix.
        return getSubject() + "地方题库";
    }
}
