package cn.branonex.drivingtest.widget.TouchView;

import android.content.Context;

import uk.co.senab.photoview.PhotoView;

/** An image that zooms and pans with gestures; PhotoView does the gesture work. */
public class TouchImageView extends PhotoView {

    public TouchImageView(Context context) {
        super(context);
    }
}
