package cn.branonex.drivingtest.widget.studyProgress;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import java.util.ArrayList;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;

/**
 * The learner's study progress: answered and total questions of subjects one and four, counted in
 * the question database, the study stage that follows from them, and the licence class to choose.
 * In type 0 "done" asks for confirmation (request code 9) first; the host then calls
 * {@link #confirmSelection()}, or {@link #setFirstScroll(boolean)} with false to ask again.
 */
public class StudyProgressView extends LinearLayout {
    /** Told the chosen licence class (score 0) and the computed stage (score 2). */
    public interface CompleteListener {
        void onComplete(ArrayList<CarTypeModel> selection);
    }

    static final int CONFIRM_CODE = 9;
    private static final int[] CAR_TYPES = {1, 2, 4, 8};
    private static final String[] CAR_NAMES = {"小车", "客车", "货车", "摩托车"};

    private final int type;
    private final RadioGroup carTypes;
    private final int stage;
    private CompleteListener listener;
    private boolean firstScroll;
    private boolean confirmed;

    public StudyProgressView(Context context, int type) {
        super(context);
        this.type = type;
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad * 3, pad, pad);

        TextView title = new TextView(context);
        title.setText(R.string.study_progress_title);
        title.setTextSize(20);
        addView(title);

        DbAccessor db = ((JKApplication) context.getApplicationContext()).getDbAccessor();
        boolean subjectOneDone = true;
        for (int course : new int[]{1, 4}) {
            long answered = db.getAnsweredQuestionCount(course);
            int total = db.getQuestions(course).size();
            if (course == 1) {
                subjectOneDone = total > 0 && answered >= total;
            }
            TextView line = new TextView(context);
            line.setText(context.getString(R.string.study_progress_course, course == 1 ? "科目一" : "科目四",
                    answered, total));
            addView(line);
        }
        stage = subjectOneDone ? 4 : 1;
        TextView stageLine = new TextView(context);
        stageLine.setText(context.getString(R.string.study_progress_stage, stage == 1 ? "科目一" : "科目四"));
        addView(stageLine);

        carTypes = new RadioGroup(context);
        int current = AppPrefs.getInstance().getCarType();
        for (int i = 0; i < CAR_TYPES.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(CAR_TYPES[i]);
            button.setText(CAR_NAMES[i]);
            carTypes.addView(button);
        }
        carTypes.check(current > 0 ? current : 1);
        addView(carTypes);

        Button done = new Button(context);
        done.setText(R.string.study_progress_done);
        done.setOnClickListener(v -> onDone());
        addView(done);
    }

    private void onDone() {
        if (type != 0) {
            complete();
        } else if (!firstScroll) {
            firstScroll = true;
            FragmentActivity activity = (FragmentActivity) getContext();
            SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                    .setMessage(R.string.study_progress_confirm)
                    .setPositiveButtonText(R.string.study_progress_ok)
                    .setNegativeButtonText(R.string.study_progress_cancel)
                    .setRequestCode(CONFIRM_CODE)
                    .show();
        }
    }

    private void complete() {
        ArrayList<CarTypeModel> selection = new ArrayList<>();
        selection.add(new CarTypeModel(0, carTypes.getCheckedRadioButtonId()));
        selection.add(new CarTypeModel(2, stage));
        if (listener != null) {
            listener.onComplete(selection);
        }
    }

    public void setCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    public void confirmSelection() {
        confirmed = true;
        complete();
    }

    public void setFirstScroll(boolean firstScroll) {
        this.firstScroll = firstScroll;
    }

    /** Back leaves the first-run screen only once the choice is confirmed. */
    public boolean canExit() {
        return confirmed;
    }
}
