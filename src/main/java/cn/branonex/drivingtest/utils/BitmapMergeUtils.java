package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Joins two pictures into one and makes upload-sized copies of camera pictures.
 */
public class BitmapMergeUtils {

    /**
     * One picture with {@code top} above {@code bottom}, as wide as the wider of the two, on a
     * white background.
     */
    public static Bitmap merge(Bitmap bottom, Bitmap top) {
        int width = Math.max(bottom.getWidth(), top.getWidth());
        Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    /**
     * A compressed copy (see {@link BitmapUtil#compressImage}) of {@code source} in the app's cache
     * directory; the source itself when no copy can be made.
     */
    public static File compressImage(Context context, File source) {
        File dir = new File(context.getCacheDir(), "upload");
        if (!dir.exists() && !dir.mkdirs()) {
            return source;
        }
        File target = new File(dir, "compressed_" + source.getName());
        try (FileInputStream in = new FileInputStream(source); FileOutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return source;
        }
        return BitmapUtil.compressImage(context, target.getAbsolutePath()) ? target : source;
    }
}
