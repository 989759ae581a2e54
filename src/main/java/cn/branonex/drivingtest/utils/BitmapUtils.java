package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.ShareAllModel;

/**
 * Screenshots of views and the picture files that shares are made from.
 */
public class BitmapUtils {

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    static final int JPEG_QUALITY = 90;
    static final int BLUR_RADIUS = 8;

    /** Draws the view as it is laid out now; null when there is no view or it has no size. */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bg = view.getBackground();
        if (bg == null) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /** Saves a share picture of the given kind (3 ranking, 4 PK, ...); "" when it fails. */
    public static String saveBitmap(Context context, Bitmap bitmap, int type) {
        String path = save(context, bitmap, "share_" + type + ".jpg", false);
        return path == null ? "" : path;
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        String path = save(context, bitmap, "share_" + System.currentTimeMillis() + ".jpg", false);
        return path == null ? "" : path;
    }

    public static String saveBitmapWithType(Context context, Bitmap bitmap, int type) {
        return saveBitmap(context, bitmap, type);
    }

    public static String saveToFile(Context context, Bitmap bitmap, int type) {
        return saveBitmap(context, bitmap, type);
    }

    /** Saves under the given file name, recycling the bitmap afterwards when asked; null when it fails. */
    public static String saveBitmapAs(Bitmap bitmap, String fileName, boolean recycle) {
        return save(JKApplication.instance(), bitmap, fileName, recycle);
    }

    /** Saves under a new name; null when it fails. */
    public static String saveImage(Bitmap bitmap) {
        return save(JKApplication.instance(), bitmap, "image_" + System.currentTimeMillis() + ".jpg", false);
    }

    /** One picture of {@code top} above {@code bottom} (as wide as the wider); null when either is missing. */
    public static Bitmap merge(Bitmap bottom, Bitmap top) {
        if (bottom == null || top == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()),
                top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    /** The screenshot with {@code bottom} (scaled to the same width) below it, saved; null when it fails. */
    public static String composeBitmap(Bitmap screen, Bitmap bottom) {
        if (screen == null) {
            return null;
        }
        int width = screen.getWidth();
        int bottomHeight = 0;
        Bitmap scaled = null;
        if (bottom != null && bottom.getWidth() > 0) {
            bottomHeight = Math.round(bottom.getHeight() * (width / (float) bottom.getWidth()));
            scaled = Bitmap.createScaledBitmap(bottom, width, Math.max(1, bottomHeight), true);
        }
        Bitmap result = Bitmap.createBitmap(width, screen.getHeight() + bottomHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(screen, 0, 0, null);
        if (scaled != null) {
            canvas.drawBitmap(scaled, 0, screen.getHeight(), null);
            if (scaled != bottom) {
                scaled.recycle();
            }
        }
        return save(JKApplication.instance(), result, "share_compose.jpg", true);
    }

    /** A blurred copy of the screenshot, saved; null when it fails. */
    public static String applyBlur(Context context, Bitmap source) {
        if (source == null) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        boxBlur(px, w, h, BLUR_RADIUS);
        Bitmap blurred = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        Bitmap result = Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
        if (small != source) {
            small.recycle();
        }
        if (blurred != result) {
            blurred.recycle();
        }
        return save(context, result, "share_blur.jpg", true);
    }

    /** Loads the share's picture and hands it over once loaded; nothing is reported when it fails. */
    public static void loadShareImage(Context context, ShareAllModel.ShareInfo shareInfo, final BitmapCallback callback) {
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.image) || callback == null) {
            return;
        }
        Glide.with(context).load(shareInfo.image).asBitmap().skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            callback.onBitmap(resource);
                        }
                    }
                });
    }

    /** Two passes (horizontal, vertical) of a running-sum box blur over ARGB pixels. */
    private static void boxBlur(int[] px, int w, int h, int r) {
        int[] tmp = new int[px.length];
        blurPass(px, tmp, w, h, r, true);
        blurPass(tmp, px, w, h, r, false);
    }

    private static void blurPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    private static String save(Context context, Bitmap bitmap, String fileName, boolean recycle) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File shareDir = new File(dir, "share");
        if (!shareDir.exists() && !shareDir.mkdirs()) {
            return null;
        }
        File file = new File(shareDir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
        return file.getAbsolutePath();
    }
}
