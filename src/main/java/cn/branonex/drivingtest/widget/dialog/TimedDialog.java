package cn.branonex.drivingtest.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * A waiting dialog that gives up by itself: shown, it closes after the given seconds if nothing
 * closed it before.
 */
public class TimedDialog extends Dialog {
    private final long timeoutMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::dismiss;

    public TimedDialog(Context context, int seconds) {
        super(context);
        this.timeoutMillis = seconds * 1000L;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ui2_tip);
        setCancelable(false);
        findViewById(R.id.ui2_tip_icon).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.ui2_tip_text)).setText("请稍候...");
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        super.show();
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, timeoutMillis);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeout);
        super.dismiss();
    }
}
