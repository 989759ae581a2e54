package cn.branonex.drivingtest.widget.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Strip showing the upload of exam results to the learner's coach. Its progress is reported through
 * {@link ExamResultUpdateListener}.
 */
public class ExamResultUpdateView extends LinearLayout {

    /** Steps of uploading the exam results to the coach. */
    public interface ExamResultUpdateListener {
        void onStartSync();

        void onUploadSuccess();

        void onUploadError();

        void onReSyncClick();

        /** The learner has no coach yet and taps to bind one. */
        void onBindCoachClick();
    }

    public ExamResultUpdateView(Context context) {
        super(context);
    }

    public ExamResultUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
