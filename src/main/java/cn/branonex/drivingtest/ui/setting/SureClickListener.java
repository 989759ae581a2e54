package cn.branonex.drivingtest.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The folder picker's confirm button: hands the folder shown (extra "path") back and closes. */
class SureClickListener implements View.OnClickListener {

    private final DirectoryActivity activity;

    SureClickListener(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("path", activity.currentPath()));
        activity.finish();
    }
}
