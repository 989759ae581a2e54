package cn.branonex.drivingtest.ui.cs;

import android.view.View;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.ui.bbs.forum.ForumShowPhotoActivity;

/** The avatar of the offer's coach or recruiter, shown large. */
class AvatarClickListener implements View.OnClickListener {

    private final CsQrCodeDriverActivity activity;

    AvatarClickListener(CsQrCodeDriverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.qrCode == null) {
            return;
        }
        String url = activity.qrCode.getInquiry_type() == 1
                ? activity.qrCode.getRecruiter_avatar() : activity.qrCode.getCoach_avatar();
        if (url == null || url.isEmpty()) {
            return;
        }
        ImageModel model = new ImageModel();
        model.setUrl(url);
        ArrayList<ImageModel> images = new ArrayList<>();
        images.add(model);
        ForumShowPhotoActivity.enter(activity, images);
    }
}
