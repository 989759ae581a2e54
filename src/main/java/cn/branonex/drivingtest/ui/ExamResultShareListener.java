package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.view.View;

import com.dratetia.support.compat.file.FileProviderCompat;

import java.io.File;

/** Shares a picture of the result. */
class ExamResultShareListener implements View.OnClickListener {
    private final ExamResultActivity activity;

    ExamResultShareListener(ExamResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File picture = activity.captureScreenshot();
        if (picture != null) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, FileProviderCompat.INSTANCE.getUriForFile(activity, picture))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, null));
        }
    }
}
