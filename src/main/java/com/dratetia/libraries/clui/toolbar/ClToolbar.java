package com.dratetia.libraries.clui.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * The app's toolbar: the AppCompat toolbar, plus changing a menu item's title where the item is
 * shown as text through its action view.
 */
public class ClToolbar extends Toolbar {
    private Paint dividerPaint;
    private int titleMaxLines;

    public ClToolbar(Context context) {
        super(context);
    }

    public ClToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows a view of the caller's inside the toolbar, placed by the gravity (e.g. tabs in the middle). */
    public void addView2Toolbar(View view, int gravity) {
        addView(view, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT,
                gravity));
    }

    /** Shows a view of the caller's at the start of the toolbar. */
    public void addView2Toolbar(View view) {
        addView(view);
    }

    /** The toolbar's title. */
    public void setMiddleTitle(CharSequence title) {
        setTitle(title);
    }

    public CharSequence getMiddleTitle() {
        return getTitle();
    }

    /** Shows or hides the menu item with the id, if the menu has it. */
    public void setMenuItemVisible(int itemId, boolean visible) {
        MenuItem item = getMenu().findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public void setMiddleTitleTextColor(int color) {
        setTitleTextColor(color);
    }

    /** Gives the toolbar its standard height (the theme's action bar size) whatever its layout says. */
    public static void setFixedToolbarSize(Context context, ClToolbar toolbar) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            android.view.ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            if (params != null) {
                params.height = android.util.TypedValue.complexToDimensionPixelSize(value.data,
                        context.getResources().getDisplayMetrics());
                toolbar.setLayoutParams(params);
            }
        }
    }

    /** Sets the item's title, and the text of its action view when it shows one. */
    public void setMenuItemTitle(int itemId, String title) {
        MenuItem item = getMenu().findItem(itemId);
        if (item == null) {
            return;
        }
        item.setTitle(title);
        View actionView = item.getActionView();
        if (actionView instanceof TextView) {
            ((TextView) actionView).setText(title);
        }
    }

    /** Shows or hides a thin line along the toolbar's bottom edge. */
    public void setDividerVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            dividerPaint = new Paint();
            dividerPaint.setColor(Color.parseColor("#e5e5e5"));
        } else {
            dividerPaint = null;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerPaint != null) {
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
        }
    }

    /** The title takes at most this many lines, ending in "…". */
    public void setTitleMaxLine(int lines) {
        titleMaxLines = lines;
        applyTitleMaxLine();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        applyTitleMaxLine();
    }

    private void applyTitleMaxLine() {
        if (titleMaxLines <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof android.widget.TextView && TextUtils.equals(((android.widget.TextView) child).getText(), getTitle())) {
                ((android.widget.TextView) child).setMaxLines(titleMaxLines);
                ((android.widget.TextView) child).setEllipsize(android.text.TextUtils.TruncateAt.END);
            }
        }
    }
}
