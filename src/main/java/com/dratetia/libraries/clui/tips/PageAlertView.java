package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A page's notice in place of its content (nothing to show, a failure), its kind given by a number. */
public class PageAlertView extends AppCompatTextView {

    public PageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void showMessage(String message, int kind) {
        setText(message);
        setVisibility(VISIBLE);
    }
}
