package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/** Shares a picture of the record on screen. */
class ExamRecordPageShareListener implements View.OnClickListener {
    private final ExamRecordPageActivity activity;

    ExamRecordPageShareListener(ExamRecordPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File picture = activity.captureScreenshot();
        if (picture != null) {
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)), null));
        }
    }
}
