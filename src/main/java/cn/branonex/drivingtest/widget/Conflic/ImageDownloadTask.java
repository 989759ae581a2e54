package cn.branonex.drivingtest.widget.Conflic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.branonex.drivingtest.model.forum.ImageModel;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image target with no view, for downloading an article image into the image loader's caches.
 * The bitmap itself is not kept; {@link #release()} marks the task collected so the loader drops
 * it.
 */
public class ImageDownloadTask implements ImageAware {

    private final ImageModel model;
    private volatile boolean released;

    public ImageDownloadTask(ImageModel model) {
        this.model = model;
    }

    public ImageModel getModel() {
        return model;
    }

    public void release() {
        released = true;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public ViewScaleType getScaleType() {
        return ViewScaleType.CROP;
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCollected() {
        return released;
    }

    @Override
    public int getId() {
        return System.identityHashCode(this);
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        return !released;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        return !released;
    }
}
