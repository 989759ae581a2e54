package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the older screens: a centred title with buttons added on its left or right.
 */
public class TitleLayout extends FrameLayout {

    /** Where an added item goes. */
    public enum Position {
        HORIZONTAL_LEFT, HORIZONTAL_CENTER, HORIZONTAL_RIGHT
    }

    private final LinearLayout left;
    private final LinearLayout right;
    private final TextView title;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine();
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        left = new LinearLayout(context);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        right = new LinearLayout(context);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /** Styles of an added image button. */
    public enum IconStyle {
        NONE
    }

    /** Adds the view at the position, taking clicks with the listener. */
    public void addCustomView(Position position, View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        LinearLayout side = position == Position.HORIZONTAL_RIGHT ? right : left;
        side.setGravity(Gravity.CENTER_VERTICAL);
        side.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public ImageButton addStyledImageButton(Position position, IconStyle style, View.OnClickListener listener) {
        return addImageButton(position, listener);
    }

    /** Adds an image button at the position; the caller sets its image. */
    public ImageButton addImageButton(Position position, View.OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setBackgroundColor(0);
        button.setOnClickListener(listener);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        (position == Position.HORIZONTAL_RIGHT ? right : left).addView(button, new LinearLayout.LayoutParams(size, size));
        return button;
    }
}
