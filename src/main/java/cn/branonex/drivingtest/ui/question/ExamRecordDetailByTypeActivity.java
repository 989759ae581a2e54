/*
 * Shows a read-only set of questions from an exam record, picked by an id string passed in the
 * intent, under a title the caller can supply. It never saves or restores a page, so it always
 * opens on the first question. It also keeps the bottom bar pinned to mode 7.
 */
package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;

import java.util.ArrayList;

public class ExamRecordDetailByTypeActivity extends PracticeActivity {

    public static final String EXTRA_RECORD_ID = "record_id";
    public static final String EXTRA_IDS = "extra_ids";
    public static final String EXTRA_TITLE = "extra_title";


    int recordId;
    boolean needUnanswered;
    String extraIds;
    String title = "强化练习";

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeRandom;
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        // The id string, record id and the subject's database value go straight to DbAccessor, and
        // the list comes back without further filtering.
        ArrayList<BisQuestion> total = mDbAccessor.getExamRecordQuestionsByIds(extraIds, recordId, mSubject.databaseValue());
        return total;
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, mQuestionList, mViewpager);
    }


    @Override
    public void onPanelExpanded(View panel) {
        super.onPanelExpanded(panel);
        // Mode 7 is set again on create, expand and collapse, so the bar keeps it whichever way
        // the panel moves.
        mBottomBar.setMode(7);
    }


    @Override
    public void onPostLoad() {
        mLoadingDialog.dismiss();
    }

    @Override
    public boolean onPageChanged(int position, int oldPosition) {
        return false;
    }

    @Override
    public boolean displayTitle() {
        return false;
    }

    @Override
    public int getLastRememberPosition() {
        // Starting at index 0 every time matches onPageChanged saving nothing.
        return 0;
    }


    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        recordId = getIntent().getIntExtra(EXTRA_RECORD_ID, -1);
        extraIds = getIntent().getStringExtra(EXTRA_IDS);
        String titleStr = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing or empty title keeps the default set on the field.
        if (!TextUtils.isEmpty(titleStr)) {
            title = titleStr;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read mode is set before super.onCreate, so it already holds during the base class's
        // setup.
        mInReadMode = true;
        super.onCreate(savedInstanceState);
        segmentContainer.setVisibility(View.GONE);
        setTitle(title);
        mBottomBar.setMode(7);
    }

    /**
     * Overridden with an empty body, so no base return-to-position logic runs on this screen.
     */
    @Override
    public void backToLastPosition() {
    }

    @Override
    public void onPanelCollapsed(View panel) {
        super.onPanelCollapsed(panel);
        mBottomBar.setMode(7);
    }
}
