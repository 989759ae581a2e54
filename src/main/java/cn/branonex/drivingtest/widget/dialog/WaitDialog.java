package cn.branonex.drivingtest.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Spinner with a line of text under it, for waits the user should read about (an upload, a page
 * load). The title set with {@link #setTitle(CharSequence)} is that line.
 */
public class WaitDialog extends Dialog {

    private CharSequence message;
    private TextView messageView;

    public WaitDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ui2_loading);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.ui2_loading_text);
        bindMessage();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        message = title;
        bindMessage();
    }

    private void bindMessage() {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
