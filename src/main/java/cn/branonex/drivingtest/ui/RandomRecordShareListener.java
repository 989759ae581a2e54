package cn.branonex.drivingtest.ui;

import android.view.View;

import java.io.File;

import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;

/** Shares the record on screen as a picture; nothing is offered when the picture could not be made. */
class RandomRecordShareListener implements View.OnClickListener {
    private final RandomRecordPageActivity activity;

    RandomRecordShareListener(RandomRecordPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File image = activity.captureShareImage();
        if (image != null) {
            new ShareHelper2(activity).show("分享成绩", null, null, null,
                    ShareUtils.createImageShare(image.getAbsolutePath(), "我在学车宝典做了随机练习，来比比看！"), null, null);
        }
    }
}
