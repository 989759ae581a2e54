package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * The title bar of the older screens: a centred title with buttons added on its left or right.
 */
public class TitleLayout extends FrameLayout {

    /** Where an added item goes. */
    public enum Position {
        HORIZONTAL_LEFT, HORIZONTAL_CENTER, HORIZONTAL_RIGHT
    }

    /** The look of an icon item; NONE leaves the picture to the caller. */
    public enum IconStyle {
        NONE
    }

    /** A click on an item, without the view. */
    public interface ButtonClickListener extends View.OnClickListener {
        void onClick();

        @Override
        default void onClick(View v) {
            onClick();
        }
    }

    private final Map<Position, View> items = new EnumMap<>(Position.class);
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

    public TextView setTitle(CharSequence text) {
        title.setText(text);
        return title;
    }

    /** Adds the view at the position, taking clicks with the listener. */
    public void addCustomView(Position position, View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        if (position == Position.HORIZONTAL_CENTER) {
            addItemView(position, view, listener);
            return;
        }
        LinearLayout side = position == Position.HORIZONTAL_RIGHT ? right : left;
        side.setGravity(Gravity.CENTER_VERTICAL);
        side.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public ImageButton addStyledImageButton(Position position, IconStyle style, View.OnClickListener listener) {
        return addImageButton(position, listener);
    }

    public ImageButton addIconButton(Position position, IconStyle style, View.OnClickListener listener) {
        return (ImageButton) addImageItem(position, listener);
    }

    public View addButton(Position position, int layoutId, View.OnClickListener listener) {
        return addItem(position, layoutId, listener);
    }

    /** Adds a text button at the position; the caller sets its text. */
    public Button addButton(Position position, IconStyle style, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setBackgroundColor(0);
        button.setTextColor(0xFFFFFFFF);
        return (Button) addItemView(position, button, listener);
    }

    /** Inflates the layout as a button at the position. */
    public View addCustomButton(Position position, int layoutId, View.OnClickListener listener) {
        return addItem(position, layoutId, listener);
    }

    /** Adds an image button at the position; the caller sets its image. */
    public ImageButton addImageButton(Position position, View.OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setBackgroundColor(0);
        button.setOnClickListener(listener);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        (position == Position.HORIZONTAL_RIGHT ? right : left).addView(button, new LinearLayout.LayoutParams(size, size));
        items.put(position, button);
        return button;
    }

    public void setTitleText(CharSequence text) {
        setTitle(text);
    }

    public View addLayoutItem(Position position, int layoutId, View.OnClickListener listener) {
        return addItem(position, layoutId, listener);
    }

    public View addViewItem(Position position, View view, View.OnClickListener listener) {
        return addItemView(position, view, listener);
    }

    /** Inflates the layout as an item at the position; a click on it goes to the listener. */
    public View addItem(Position position, int layoutId, View.OnClickListener listener) {
        return addItemView(position, LayoutInflater.from(getContext()).inflate(layoutId, this, false), listener);
    }

    /** Adds the view as an item at the position (one in the middle takes the title's place). */
    public View addItemView(Position position, View view, View.OnClickListener listener) {
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        if (position == Position.HORIZONTAL_CENTER) {
            title.setVisibility(GONE);
            LinearLayout center = new LinearLayout(getContext());
            center.setGravity(Gravity.CENTER);
            addView(center, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            center.addView(view);
        } else {
            (position == Position.HORIZONTAL_RIGHT ? right : left).addView(view);
        }
        items.put(position, view);
        return view;
    }

    /** An image item at the position; the caller sets its picture. */
    public ImageView addIconItem(Position position, IconStyle style) {
        return addImageItem(position, null);
    }

    public ImageView addImageItem(Position position, View.OnClickListener listener) {
        ImageButton button = addImageButton(position, listener);
        items.put(position, button);
        return button;
    }

    /** The item last added on the left, or null. */
    public View getLeftView() {
        return getItemView(Position.HORIZONTAL_LEFT);
    }

    /** The item last added at the position, or null. */
    public View getItemView(Position position) {
        return items.get(position);
    }
}
