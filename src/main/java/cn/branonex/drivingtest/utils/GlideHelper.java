package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Image loading through Glide 3.
 */
public class GlideHelper {

    /** Loads URLs, files or drawable ids into image views. */
    public static class GlideImageLoader {

        private static final GlideImageLoader INSTANCE = new GlideImageLoader();

        public static GlideImageLoader getInstance() {
            return INSTANCE;
        }

        /**
         * Loads {@code model} (a URL, a File, a Uri or a drawable id) into the view. No cross-fade,
         * so circle image views show the picture as well.
         */
        public void loadImage(Context context, Object model, ImageView view) {
            if (context == null || view == null || model == null) {
                return;
            }
            Glide.with(context).load(model).dontAnimate().into(view);
        }

        public void load(Context context, Object model, ImageView view) {
            loadImage(context, model, view);
        }

        public void displayImage(Context context, int resId, ImageView view) {
            loadImage(context, resId, view);
        }

        /** Loads the picture with its corners rounded by {@code radiusDp}. */
        public void loadRoundImage(Context context, Object model, ImageView view, int radiusDp) {
            if (context == null || view == null || model == null) {
                return;
            }
            Glide.with(context).load(model).dontAnimate()
                    .transform(new RoundCornerTransform(context, radiusDp * context.getResources().getDisplayMetrics().density))
                    .into(view);
        }
    }

    /** Rounds the picture's corners. */
    public static class RoundCornerTransform extends BitmapTransformation {
        private final float radius;

        public RoundCornerTransform(Context context, float radiusPx) {
            super(context);
            this.radius = radiusPx;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            canvas.drawRoundRect(new android.graphics.RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "cn.branonex.drivingtest.utils.GlideHelper.RoundCornerTransform" + radius;
        }
    }

    /** Crops the picture to the largest centred circle. */
    public static class CircleCropTransform extends BitmapTransformation {

        public CircleCropTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            if (square != source) {
                square.recycle();
            }
            return result;
        }

        @Override
        public String getId() {
            return "cn.branonex.drivingtest.utils.GlideHelper.CircleCropTransform";
        }
    }
}
