package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.branonex.drivingtest.R;

import java.util.List;

/**
 * Rolls through one-line entries, each sliding up out of view as the next slides in, every three
 * seconds. Each page is the layout widget_flipper_item, whose text view has the id text_tip.
 * A single entry stays still.
 */
public class FlipperView extends ViewFlipper {

    private static final int INTERVAL_MS = 3000;
    private static final int ANIMATION_MS = 500;

    public FlipperView(Context context) {
        this(context, null);
    }

    public FlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_MS);
        return animation;
    }

    /** Shows the items, each page filled by the binder. */
    public <T> void setData(List<T> items, FlipperViewBinder<T> binder) {
        stopFlipping();
        removeAllViews();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            View page = inflater.inflate(R.layout.widget_flipper_item, this, false);
            binder.bind(page, i, items.get(i));
            addView(page);
        }
        if (items.size() > 1) {
            startFlipping();
        }
    }

    /** Shows each tip's text as a page. */
    public void setFlipperData(List<FlipperTip> tips) {
        setData(tips, (view, position, tip) -> ((TextView) view.findViewById(R.id.text_tip)).setText(tip.getText()));
    }
}
