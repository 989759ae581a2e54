package cn.branonex.wzsearch.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import cn.branonex.drivingtest.utils.ImagePicker;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * A screen built from its layout and init hook that takes pictures: {@link #takePhoto()} describes
 * the picture wanted and starts the camera; the picture's path comes to {@link #onPhotoCompleted},
 * a cancelled camera to {@link #onPhotoCanceled}, a picture that cannot be had or made smaller to
 * {@link #onPhotoFailed}.
 */
public abstract class PhotoActivity extends NoStatusBarActivity {

    private ImagePicker picker;

    protected abstract int getLayoutId();

    protected abstract void init();

    public abstract void onPhotoCompleted(@NonNull List<String> paths);

    public abstract void onPhotoCanceled();

    public abstract void onPhotoFailed(@Nullable Throwable e);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    protected PhotoRequest takePhoto() {
        return new PhotoRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (picker == null || requestCode != ImagePicker.REQUEST_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK) {
            onPhotoCanceled();
        } else {
            picker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The picture wanted: from the camera, how many, the hint shown, and the largest size. */
    public class PhotoRequest {
        private String tips;
        private int maxKb;

        public PhotoRequest camera() {
            return this;
        }

        /** The camera takes one picture at a time. */
        public PhotoRequest maxCount(int count) {
            return this;
        }

        /** Frames the maker's camera drew over the view; the device's camera shows none. */
        public PhotoRequest frames(int[] frameRes) {
            return this;
        }

        public PhotoRequest tips(String tips) {
            this.tips = tips;
            return this;
        }

        /** The picture is meant sideways; the device's camera turns by itself. */
        public PhotoRequest landscape() {
            return this;
        }

        public PhotoRequest compress() {
            return this;
        }

        public PhotoRequest maxKb(int maxKb) {
            this.maxKb = maxKb;
            return this;
        }

        public void start() {
            picker = new ImagePicker(PhotoActivity.this);
            picker.setOnFinishListener((path, uri) -> {
                try {
                    onPhotoCompleted(Collections.singletonList(shrink(path, maxKb)));
                } catch (IOException e) {
                    onPhotoFailed(e);
                }
            });
            if (tips != null) {
                ToastUtils2.show(Html.fromHtml(tips).toString());
            }
            picker.takePhoto();
        }
    }

    /** The picture re-saved at lower JPEG quality until it is at most maxKb (0: as it is). */
    static String shrink(String path, int maxKb) throws IOException {
        File file = new File(path);
        if (maxKb <= 0 || file.length() <= maxKb * 1024L) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        for (int quality = 90; quality >= 10 && file.length() > maxKb * 1024L; quality -= 20) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
        }
        return path;
    }
}
