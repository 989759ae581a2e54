package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Supplies the cells of an {@link LQRNineGridImageView}: makes each image view and loads an item
 * into it.
 */
public abstract class NineGridAdapter<T> {

    /** Makes the view of one cell; by default a centre-cropped ImageView. */
    protected ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /** Loads the item's image into the cell. */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T item);
}
