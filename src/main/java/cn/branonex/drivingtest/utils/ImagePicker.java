package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.dratetia.support.compat.file.FileProviderCompat;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * Lets the user pick a picture from the gallery or take one with the camera. The result is a
 * file in the app's cache (cropped to the crop size when one is set) handed to the listeners
 * with its file Uri. The host forwards its onActivityResult here.
 */
public class ImagePicker {

    public static final int REQUEST_ALBUM = 61000;
    public static final int REQUEST_CAMERA = 61001;

    public interface PickFinishListener {
        void onFinish(String path, Uri uri);
    }

    public interface OnFinishListener {
        void onFinish(String path, Uri uri);
    }

    public interface Callback {
        /** Returns whether the picture was taken over. */
        boolean onImagePicked(String path, Uri uri);
    }

    /** The picked picture's path. */
    public interface PickerCallback {
        void onSuccess(String url);
    }

    private final Context activity;
    private PickFinishListener pickFinishListener;
    private OnFinishListener finishListener;
    private Callback callback;
    private File cameraFile;
    private int cropWidth;
    private int cropHeight;

    /** {@code activity} is the screen that starts the picker and forwards its results. */
    public ImagePicker(Context activity) {
        this.activity = activity;
    }

    public void setOnPickFinishListener(PickFinishListener listener) {
        this.pickFinishListener = listener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    public void setCallback(PickerCallback callback) {
        setOnFinishListener((path, uri) -> callback.onSuccess(path));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Center-crops (and scales) picked pictures to this size; 0 keeps them as they are. */
    public void setCropSize(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void pickFromAlbum() {
        // the photo library's picker, for one picture
        start(CLPMAlbumsActivity.createIntent(activity, new CLPMPickPhotoOptions(1, 0)), REQUEST_ALBUM);
    }

    public void showCarema(Context context) {
        takePhoto();
    }

    public void showGally() {
        pickFromAlbum();
    }

    public void takePhoto() {
        cameraFile = ImageFileUtils.createImageFile(activity);
        if (cameraFile == null) {
            ToastUtils2.show("对不起没有找到存储设备");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderCompat.INSTANCE.getUriForFile(activity, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    private void start(Intent intent, int requestCode) {
        if (!(activity instanceof Activity)) {
            return;
        }
        try {
            ((Activity) activity).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.show(requestCode == REQUEST_CAMERA ? "没有找到相机程序" : "没有找到相册程序");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA)) {
            return;
        }
        File picked;
        if (requestCode == REQUEST_CAMERA) {
            picked = cameraFile;
        } else {
            picked = data == null || data.getData() == null ? null : copyToCache(data.getData());
        }
        if (picked == null || !picked.exists() || picked.length() == 0) {
            ToastUtils2.show("获取图片失败");
            return;
        }
        if (cropWidth > 0 && cropHeight > 0) {
            picked = crop(picked);
            if (picked == null) {
                ToastUtils2.show("获取图片失败");
                return;
            }
        }
        deliver(picked.getAbsolutePath(), Uri.fromFile(picked));
    }

    private void deliver(String path, Uri uri) {
        if (callback != null) {
            callback.onImagePicked(path, uri);
        }
        if (pickFinishListener != null) {
            pickFinishListener.onFinish(path, uri);
        }
        if (finishListener != null) {
            finishListener.onFinish(path, uri);
        }
    }

    private File copyToCache(Uri uri) {
        File target = ImageFileUtils.createImageFile(activity);
        if (target == null) {
            return null;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return target;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private File crop(File source) {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        bitmap = applyOrientation(source, bitmap);
        float scale = Math.max(cropWidth / (float) bitmap.getWidth(), cropHeight / (float) bitmap.getHeight());
        int w = Math.min(bitmap.getWidth(), Math.round(cropWidth / scale));
        int h = Math.min(bitmap.getHeight(), Math.round(cropHeight / scale));
        Bitmap part = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        Bitmap result = Bitmap.createScaledBitmap(part, cropWidth, cropHeight, true);
        File target = ImageFileUtils.createImageFile(activity);
        if (target == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return target;
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap applyOrientation(File source, Bitmap bitmap) {
        int orientation;
        try {
            orientation = new ExifInterface(source.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        int degrees;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        } else {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
