/*
 * Head-to-head (PK) variant of the mock exam. It keeps a PkDataModel taken from the intent, or
 * from saved state after recreation. Final time and score are written into that model, and it is
 * passed to PKResultActivity instead of the normal result screen. Process monitoring, the
 * change-question bar and the tips dialog are turned off, and auto-next is blocked.
 */
package cn.branonex.drivingtest.ui;

import android.os.Bundle;

import cn.branonex.drivingtest.model.PkDataModel;
import cn.branonex.drivingtest.ui.question.ExamActivity;

/**
 * pk模拟考
 */
public class PKExamActivity extends ExamActivity {
    public static final String PKDATAMODEL = "PKDataModel";

    private PkDataModel pkData;


    @Override
    public void gotoExamResultActivity(int examId) {
        // examId is ignored; a null mSubject falls back to subject 1.
        PKResultActivity.enter(this, mSubject != null ? mSubject.value() : 1, pkData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so a model updated before recreation is not replaced
        // by the original extra.
        if (savedInstanceState != null) {
            pkData = (PkDataModel) savedInstanceState.getSerializable(PKDATAMODEL);
        } else {
            //PK数据
            pkData = (PkDataModel) getIntent().getSerializableExtra(PKDATAMODEL);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null && pkData != null) outState.putSerializable(PKDATAMODEL, pkData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean needStartProcessMonitor() {
        return false;
    }

    @Override
    protected boolean showChangeQuestionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowTipsDialog() {
        return false;
    }

    @Override
    public void saveExamScore(int usedTime, int subject, int currentScore) {
        //pk向外更新成绩
        if (null != pkData) {
            // Only the in-memory model is updated; it reaches the result screen through
            // gotoExamResultActivity.
            pkData.myUsedTime = usedTime;
            pkData.myScore = currentScore;
        }
    }

    @Override
    public boolean iNormalExam() {
        return false;
    }

    @Override
    protected boolean isAutoNextBlocked() {
        return true;
    }

}
