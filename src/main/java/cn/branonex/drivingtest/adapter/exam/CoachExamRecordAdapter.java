package cn.branonex.drivingtest.adapter.exam;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.question.BisExamRecord;

/**
 * Mock-exam history for a learner bound to a coach: the rows of {@link ExamRecordAdapter} plus the
 * state of sending the results to the coach.
 */
public class CoachExamRecordAdapter extends ExamRecordAdapter {

    public static final int STATE_FAILED = -1;
    public static final int STATE_SYNCING = 1;
    public static final int STATE_UPLOADED = 2;

    private int uploadState;

    public CoachExamRecordAdapter(Context context) {
        super(context);
    }

    /** 1 syncing, 2 uploaded, -1 failed; call notifyDataSetChanged() to show it. */
    public void setUploadState(int state) {
        this.uploadState = state;
    }

    @Override
    protected void bindExtra(View row, BisExamRecord record) {
        TextView extra = row.findViewById(R.id.exam_record_extra);
        String text;
        switch (uploadState) {
            case STATE_SYNCING:
                text = "正在同步给教练...";
                break;
            case STATE_UPLOADED:
                text = "已同步给教练";
                break;
            case STATE_FAILED:
                text = "同步给教练失败";
                break;
            default:
                text = null;
                break;
        }
        extra.setText(text);
        extra.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
