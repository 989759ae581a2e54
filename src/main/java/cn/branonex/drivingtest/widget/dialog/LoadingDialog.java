package cn.branonex.drivingtest.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Modal spinner shown while a screen waits for a request. Back cancels it; a touch outside does
 * not.
 */
public class LoadingDialog extends Dialog {

    private final CharSequence message;

    public LoadingDialog(Activity activity) {
        this(activity, null);
    }

    /** Of the given kind of screen; every kind shows the plain spinner. */
    public LoadingDialog(Activity activity, int type) {
        this(activity, null);
    }

    /** With the text shown under the spinner. */
    public LoadingDialog(Activity activity, CharSequence message) {
        super(activity);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ui2_loading);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (message != null) {
            TextView text = findViewById(R.id.ui2_loading_text);
            text.setText(message);
            text.setVisibility(View.VISIBLE);
        }
    }
}
