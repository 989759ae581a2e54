package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows a loaded picture with its corners rounded by the radius (dp; 0 keeps them square). */
public class ImageRoundTransform extends SimpleImageLoadingListener {
    private final Context context;
    private final float radius;

    public ImageRoundTransform(Context context, int radiusDp) {
        this.context = context;
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null || radius <= 0 || !(view instanceof ImageView)) {
            return;
        }
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(context.getResources(), loadedImage);
        rounded.setCornerRadius(radius);
        ((ImageView) view).setImageDrawable(rounded);
    }
}
