package cn.branonex.baojia.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.branonex.baojia.R;

/** The tag strip of the tag page: tag buttons with dividers between them, one selected. */
public final class TagViewHelper {
    private TagViewHelper() {
    }

    public static TextView createTagView(Context context, String title, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(ContextCompat.getColorStateList(context, R.color.bj_tag_text));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setOnClickListener(listener);
        return view;
    }

    public static View createDivider(Context context) {
        View divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.bj_divider));
        return divider;
    }

    /** Selects the index-th tag (dividers are not counted) and clears the others. */
    public static void selectTag(ViewGroup container, int index) {
        int tag = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                child.setSelected(tag == index);
                tag++;
            }
        }
    }
}
