package cn.branonex.drivingtest.widget.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the one floating view (e.g. the task ball) shown over the app's pages, at the bottom end
 * of the activity it was added to.
 */
public final class FloatingViewManager {

    private static final FloatingViewManager INSTANCE = new FloatingViewManager();

    private View view;

    private FloatingViewManager() {
    }

    public static FloatingViewManager getInstance() {
        return INSTANCE;
    }

    /** The floating view shown now, or null. */
    public View getView() {
        return view;
    }

    /** Shows view floating over the activity, replacing any earlier floating view. */
    public void add(Activity activity, View floatingView) {
        remove();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int margin = (int) (16 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(margin, margin, margin, margin * 5);
        content.addView(floatingView, params);
        view = floatingView;
    }

    /** Takes the floating view off its page, if there is one. */
    public void remove() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
