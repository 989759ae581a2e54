package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scaling and in-place compression of pictures before they are shown or uploaded.
 */
public class BitmapUtil {

    /** Longest side, in pixels, of a picture after {@link #compressImage}. */
    static final int MAX_SIDE = 1280;
    static final int JPEG_QUALITY = 80;

    /** A copy of {@code source} scaled to the given size (the source itself when the size is not positive). */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * Rewrites the picture at {@code path} as a JPEG whose longest side is at most
     * {@link #MAX_SIDE}. Returns false (file untouched) when it cannot be decoded or written.
     */
    public static boolean compressImage(Context context, String path) {
        if (path == null) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return false;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File target = new File(path);
        File temp = new File(path + ".tmp");
        boolean written;
        try (FileOutputStream out = new FileOutputStream(temp)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            written = false;
        } finally {
            bitmap.recycle();
        }
        if (!written || !temp.renameTo(target)) {
            temp.delete();
            return false;
        }
        return true;
    }

    /** A grey copy of the picture (the losing side's avatar). */
    public static Bitmap toGrayBitmap(Context context, Bitmap source) {
        Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(source, 0, 0, paint);
        return gray;
    }
}
