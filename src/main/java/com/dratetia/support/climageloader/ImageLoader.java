package com.dratetia.support.climageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Shows pictures in views (through Glide), as an {@link ImageConfig} says. */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void displayImage(Context context, ImageConfig config) {
        if (config.target == null) {
            return;
        }
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(config.url).asBitmap();
        if (config.placeholder != 0) {
            request = request.placeholder(config.placeholder);
        }
        if (!config.animate) {
            request = request.dontAnimate();
        }
        if (config.circle) {
            request = request.transform(new CircleTransformation(context));
        } else if (config.centerCrop) {
            request = request.centerCrop();
        }
        request.into(config.target);
    }

    /** Cuts the picture to the largest circle in its middle. */
    private static final class CircleTransformation extends BitmapTransformation {
        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas(result);
            canvas.translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            return "circle";
        }
    }
}
