package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An option that is checked or not (a vote's option in a {@link SubmitLayout}): a tap toggles it
 * and tells its listener; {@link #setCheck} sets the state without telling, as the layout does when
 * it unchecks the option checked before.
 */
public class CheckableView extends FrameLayout {

    private boolean check;
    private OnCheckListener checkListener;

    public CheckableView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(!check);
                if (checkListener != null) {
                    checkListener.onCheckChanged(CheckableView.this, check);
                }
            }
        });
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
        setSelected(check);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    public interface OnCheckListener {
        void onCheckChanged(CheckableView view, boolean check);
    }
}
