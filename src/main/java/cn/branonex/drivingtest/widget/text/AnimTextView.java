package cn.branonex.drivingtest.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Hint that pops up with a text (e.g. the letter picked on an index bar) and fades away shortly
 * after the last change.
 */
public class AnimTextView extends TextView {

    private static final long SHOW_MS = 800;
    private static final long FADE_MS = 300;

    private final Runnable fadeOut = () -> animate().alpha(0f).setDuration(FADE_MS)
            .withEndAction(() -> setVisibility(View.GONE)).start();

    public AnimTextView(Context context) {
        super(context);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyText(String text) {
        removeCallbacks(fadeOut);
        animate().cancel();
        setText(text);
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        postDelayed(fadeOut, SHOW_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(fadeOut);
        super.onDetachedFromWindow();
    }
}
