/*
 * Hosts a StudyProgressView for choosing car-type and progress settings, and shows the close
 * button only when the EXTRA_TYPE extra is non-zero. Dialog callbacks are told apart by request
 * code and by type. In type 0, they drive the view itself: confirming, or resetting its
 * first-scroll state. In other types, the positive code resets stored data before saving the
 * selection and returning RESULT_OK, and the neutral code saves without resetting. saveCarTypes
 * writes each CarTypeModel's sort order to a settings key chosen by its score.
 */
package cn.branonex.drivingtest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.AppUtils;
import cn.branonex.drivingtest.widget.studyProgress.CarTypeModel;
import cn.branonex.drivingtest.widget.studyProgress.StudyProgressView;

import com.avast.android.dialogs.iface.ISimpleDialogCancelListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

public class StudyProgressActivity extends BaseActivity implements ISimpleDialogCancelListener, ISimpleDialogListener{
    /**
     * Read from EXTRA_TYPE with default 0. Value 0 hides the close button, makes back presses
     * depend on progressView.canExit(), and sends dialog results to the view.
     */
    int type;
    StudyProgressView progressView;
    View closeButton;
    ArrayList<CarTypeModel> carTypes;
    static public String EXTRA_TYPE = "extra_type";

    boolean loaded;
    int carType;
    /**
     * Request codes that match a dialog callback to its dialog: positiveCode is 9 and neutralCode
     * is 10. Both are checked inside onPositiveButtonClicked, not in onNeutralButtonClicked.
     */
    int positiveCode = 9;
    int neutralCode = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        FrameLayout v = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_study_progress, null);
        closeButton = v.findViewById(R.id.btn_close);
        progressView = new StudyProgressView(this, type);
        // Index 0 puts the progress view below the layout's own children, so the close button from
        // the XML is drawn on top of it.
        v.addView(progressView, 0);
        progressView.setCompleteListener(new StudyProgressCompleteListener(this));

        setContentView(v);
        if (type == 0) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(new StudyProgressCloseListener(this));
    }

    /**
     * Null or empty input returns before "prefs_tag_is_edit" is set. Score 0 goes through
     * saveCarType, score 1 goes to "prefs_car_jiazhao" and score 2 goes to "prefs_car_progress".
     * Null entries and other scores are skipped. If two entries share a score, the later one's
     * sort order overwrites the earlier one.
     */
    void saveCarTypes(List<CarTypeModel> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        AppConfig.getSettingPrefs().saveBoolean("prefs_tag_is_edit", true);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            CarTypeModel carType = data.get(i);
            if (carType != null) {
                if (carType.getScore() == 0) {
                    AppConfig.getSettingPrefs().saveCarType(carType.getSortOrder());
                } else if (carType.getScore() == 1) {
                    AppConfig.getSettingPrefs().saveValue("prefs_car_jiazhao", carType.getSortOrder());
                } else if (carType.getScore() == 2) {
                    AppConfig.getSettingPrefs().saveValue("prefs_car_progress", carType.getSortOrder());
                }
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (type == 0) {
            if (requestCode == positiveCode) {
                progressView.confirmSelection();
            }
        } else {
            // The data manager is cleared and reloaded and the record prefs are wiped before the
            // new selection is saved, so the old records do not remain next to the new car type.
            if (requestCode == positiveCode) {
                ((JKApplication) getApplication()).getDataManager().clearData();
                ((JKApplication) getApplication()).getDataManager().reloadData();
                AppConfig.getRecordPrefs().clear();
                AppUtils.notifyCarTypeChanged(this);
                saveCarTypes(carTypes);
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (requestCode == neutralCode) {
                saveCarTypes(carTypes);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Only type 0 reacts: declining or cancelling the confirm dialog turns the view's
        // first-scroll flag off. Other types ignore these callbacks.
        if (type == 0) {
            if (requestCode == positiveCode) {
                progressView.setFirstScroll(false);
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {
        if (type == 0) {
            if (requestCode == positiveCode) {
                progressView.setFirstScroll(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In type 0, back leaves only when the view reports canExit(); if the view is null, the
        // default back behaviour applies.
        if (type == 0) {
            if (progressView != null) {
                if (progressView.canExit()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
