package cn.branonex.drivingtest.utils;

import android.content.Context;

/** The picture picker under the name the profile screens use: it hands on the picked file's path. */
public class PhotoPickHelper extends ImagePicker {

    public interface OnPhotoPickListener {
        void onTakePhotoDone(String path);
    }

    public PhotoPickHelper(Context activity) {
        super(activity);
    }

    public void setOnPhotoPickListener(OnPhotoPickListener listener) {
        setOnFinishListener((path, uri) -> listener.onTakePhotoDone(path));
    }
}
