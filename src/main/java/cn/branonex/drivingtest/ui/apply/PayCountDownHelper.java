package cn.branonex.drivingtest.ui.apply;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down the time left to pay a festival order, in the count view ("剩余支付时间 mm:ss"); at
 * zero the order is cancelled and the pay button is disabled.
 */
class PayCountDownHelper {
    private final TextView countView;
    private final TextView payButton;
    private CountDownTimer timer;

    PayCountDownHelper(TextView countView, TextView payButton) {
        this.countView = countView;
        this.payButton = payButton;
    }

    /** Starts again from {@code seconds}, replacing a running count. */
    void start(int seconds) {
        cancel();
        show(seconds);
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                countView.setText("订单已取消");
                payButton.setEnabled(false);
            }
        };
        timer.start();
    }

    /** Stops the count; {@link #start} resumes it from the clock. */
    void pause() {
        cancel();
    }

    void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(int seconds) {
        countView.setText(String.format(java.util.Locale.US, "剩余支付时间 %02d:%02d", seconds / 60, seconds % 60));
    }
}
