package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A page's notice in place of its content (nothing to show, a failure), its kind or icon given by a number. */
public class PageAlertView extends AppCompatTextView {

    public PageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void showMessage(String message, int kind) {
        setText(message);
        setVisibility(VISIBLE);
    }

    /** Shows the message over its icon (an image resource; -1 for none). */
    public void showAlert(String message, int icon) {
        setCompoundDrawablesWithIntrinsicBounds(0, icon > 0 ? icon : 0, 0, 0);
        showMessage(message, icon);
    }

    public void hideAlert() {
        setVisibility(GONE);
    }
}
