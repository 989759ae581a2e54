package cn.branonex.drivingtest.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.branonex.drivingtest.R;

/** Fills a tag row with one small label a tag; an empty or missing list hides the row. */
public final class TagViewUtils {

    private TagViewUtils() {
    }

    public static void setTags(ViewGroup container, List<String> tags) {
        container.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        int padding = (int) (4 * container.getResources().getDisplayMetrics().density);
        for (String tag : tags) {
            TextView view = new TextView(container.getContext());
            view.setText(tag);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setTextColor(container.getResources().getColor(R.color.blue_normal));
            view.setPadding(padding, 0, padding, 0);
            container.addView(view);
        }
        container.setVisibility(View.VISIBLE);
    }
}
