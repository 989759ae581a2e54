// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, served only by JitPack): an image
// view that reports taps on its picture; zooming is not done here.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    /** A tap on the picture, at a fraction (0..1) of its width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(ImageView view, float x, float y);
    }

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** The picture is shown fitted; it is not zoomed. */
    public void setMaximumScale(float maximumScale) {
    }

    /** Taps are reported at the middle of the picture. */
    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onPhotoTap(this, 0.5f, 0.5f));
    }
}
