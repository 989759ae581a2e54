/*
 * Shows an image with up to two badge drawables overlaid in its lower-right corner. setShowGif and
 * setShowAlbumGif switch each badge on or off and trigger a redraw. Each drawable is loaded only
 * the first time a draw needs it and is kept afterwards.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clcommunity.R;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CustomGibImageView extends ImageView {

    private Drawable gifIcon;

    private Drawable albumGifIcon;

    private boolean showGif;

    private boolean showAlbumGif;

    public CustomGibImageView(Context context) {
        super(context);
    }

    public CustomGibImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadGifIcon() {
        gifIcon = getResources().getDrawable(R.drawable.clcom_generic_gif_icon);
    }

    private void loadAlbumGifIcon() {
        albumGifIcon = getResources().getDrawable(R.drawable.clcom_generic_gif_album_icon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showGif) {
            // Lazy loading means the resource is fetched once, on the first draw with the flag
            // set, and reused after that.
            if (gifIcon == null) {
                loadGifIcon();
            }

            // The badge is drawn at its intrinsic size, 10px in from the right and bottom edges; a
            // 200x150 view with a 40x20 icon gives bounds (150,120)-(190,140).
            int right = getWidth() - 10;
            int bottom = getHeight() - 10;
            int left = right - gifIcon.getIntrinsicWidth();
            int top = bottom - gifIcon.getIntrinsicHeight();
            gifIcon.setBounds(left, top, right, bottom);
            gifIcon.draw(canvas);
        }

        if (showAlbumGif) {
            if (albumGifIcon == null) {
                loadAlbumGifIcon();
            }

            // This badge sits only 2px from the edges; when both flags are set, both badges are
            // drawn, and this one is drawn last, so it lands on top.
            int right = getWidth() - 2;
            int bottom = getHeight() - 2;
            int left = right - albumGifIcon.getIntrinsicWidth();
            int top = bottom - albumGifIcon.getIntrinsicHeight();
            albumGifIcon.setBounds(left , top, right, bottom);
            albumGifIcon.draw(canvas);
        }
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
        invalidate();
    }

    public void setShowAlbumGif(boolean showAlbumGif) {
        this.showAlbumGif = showAlbumGif;
        invalidate();
    }

}
