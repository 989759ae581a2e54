package cn.branonex.drivingtest.widget.bbs;

import android.os.Handler;
import android.os.Message;

/**
 * Frames of the {@link JiaYouView} gauge's pointer: message 1 moves it forward by one step, message 2
 * back by one step; the redraw decides whether another frame follows.
 */
class JiaYouHandlerCallback implements Handler.Callback {

    private final JiaYouView view;

    JiaYouHandlerCallback(JiaYouView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            view.lastAngle += view.stepCount;
        } else if (msg.what == 2) {
            view.lastAngle -= view.stepCount;
        }
        view.invalidate();
        return true;
    }
}
