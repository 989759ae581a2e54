package cn.branonex.drivingtest.ui.bbs.widget.sendMsg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The background must be a LayerDrawable with ClipDrawables at indexes 1 and 2. Otherwise the
 * clips stay null and setVolumeLevel or resetLevel throws.
 */
public class VoiceRecorderBtn extends TextView {
    public float maxLevel = 10000;
    private ClipDrawable levelClip, progressClip, spareClip;
    private Drawable originalBackground;
    private Drawable baseDrawable;
    private int levelDivisor = 60;
    LayerDrawable layerDrawable;
    public VoiceRecorderBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }
    public VoiceRecorderBtn(Context context) {
        super(context);
        initDrawables();

    }

    private void initDrawables() {
        originalBackground = getBackground();
        if (originalBackground instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) originalBackground;
            baseDrawable = layerDrawable.getDrawable(0);
            progressClip = (ClipDrawable) layerDrawable.getDrawable(1);
            levelClip = (ClipDrawable) layerDrawable.getDrawable(2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setVolumeLevel(int level) {
        // Each level unit is 10000/60, about 166.67, and +0.5 rounds. For example, level 30 gives
        // 5000.5, which becomes 5000.
        int round_level = (int) ((maxLevel / levelDivisor) * level + 0.5);
        // From 50 up the level clip is emptied and the value moves to progressClip, for example 50
        // gives 8333. Below 50 progressClip is left as it was.
        if (level >= 50) {
            levelClip.setLevel(0);
            progressClip.setLevel(round_level);
        } else {
            levelClip.setLevel(round_level);
        }
        invalidate();
    }

    public void resetLevel() {
        levelClip.setLevel(0);
        progressClip.setLevel(0);
        invalidate();
    }


}
