package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Floating "test mode" badge of debug builds, drawn over all apps and draggable. Shown and removed
 * through {@link Companion}.
 */
public class TestFloatView extends TextView {

    public static final Companion Companion = new Companion();

    private final WindowManager.LayoutParams params;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;

    private TestFloatView(Context context) {
        super(context);
        setText("测试模式");
        setTextColor(0xFFFFFFFF);
        setTextSize(12);
        setBackgroundColor(0xCCE53935);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = (int) (200 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                params.x = downX + (int) (event.getRawX() - downRawX);
                params.y = downY + (int) (event.getRawY() - downRawY);
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                if (isAttachedToWindow()) {
                    wm.updateViewLayout(this, params);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public static final class Companion {
        private TestFloatView view;

        private Companion() {
        }

        public boolean isShowing() {
            return view != null;
        }

        public void show(Context context) {
            if (view != null) {
                return;
            }
            Context app = context.getApplicationContext();
            TestFloatView floatView = new TestFloatView(app);
            WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(floatView, floatView.params);
            view = floatView;
        }

        public void dismiss() {
            if (view == null) {
                return;
            }
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            try {
                wm.removeView(view);
            } finally {
                view = null;
            }
        }
    }
}
