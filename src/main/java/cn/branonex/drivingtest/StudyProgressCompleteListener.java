package cn.branonex.drivingtest;

import android.app.Activity;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import java.util.ArrayList;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.widget.studyProgress.CarTypeModel;
import cn.branonex.drivingtest.widget.studyProgress.StudyProgressView;

/**
 * In type 0 the confirmed choice is saved and the screen closes; otherwise the choice is kept and
 * a dialog asks to save it, clearing the records (positiveCode) when the licence class changes.
 */
class StudyProgressCompleteListener implements StudyProgressView.CompleteListener {
    private final StudyProgressActivity activity;

    StudyProgressCompleteListener(StudyProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(ArrayList<CarTypeModel> selection) {
        if (activity.type == 0) {
            activity.saveCarTypes(selection);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        activity.carTypes = selection;
        boolean changed = selection.get(0).getSortOrder() != AppPrefs.getInstance().getCarType();
        SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                .setMessage(changed ? R.string.study_progress_switch : R.string.study_progress_save)
                .setPositiveButtonText(R.string.study_progress_ok)
                .setNegativeButtonText(R.string.study_progress_cancel)
                .setRequestCode(changed ? activity.positiveCode : activity.neutralCode)
                .show();
    }
}
