/*
 * Shows a frame-by-frame progress animation. The layout is inflated in the constructor, and once
 * inflation finishes the image's drawable is started. That drawable must be an AnimationDrawable,
 * or the cast throws ClassCastException.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.branonex.drivingtest.R;

public class FrameProgressbar extends FrameLayout {

    ImageView frameImage;

    public FrameProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_frame_progress, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The image is looked up here, after inflation, and its animation starts right away.
        frameImage = findViewById(R.id.frame_progressbar_img);
        startFrameAnimation();
    }

    public FrameProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameProgressbar(Context context){
        this(context, null);
    }

    void startFrameAnimation(){
        AnimationDrawable ad = (AnimationDrawable) frameImage.getDrawable();
        ad.start();
    }
}
