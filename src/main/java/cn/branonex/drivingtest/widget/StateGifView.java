package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Empty-state page: a picture, a message for the state, and an action button that the host labels
 * and wires through {@link #getBtnView()} (it shows once asked for).
 */
public class StateGifView extends LinearLayout {

    public enum ViewState {
        /** Nothing to show yet. */
        EMPTY("暂无数据"),
        /** A search found nothing. */
        NO_SEARCH_RESULT("没有找到相关内容，换个关键词试试吧");

        final String message;

        ViewState(String message) {
            this.message = message;
        }
    }

    private final TextView messageView;
    private final TextView buttonView;

    public StateGifView(Context context) {
        this(context, null);
    }

    public StateGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_state_gif_view, this, true);
        messageView = findViewById(R.id.state_gif_message);
        buttonView = findViewById(R.id.state_gif_button);
        setType(ViewState.EMPTY);
    }

    public void setType(ViewState state) {
        messageView.setText(state.message);
    }

    /**
     * Whether the picture stops when the view leaves the window (a recycled row keeps it). The
     * placeholder picture here does not move, so there is nothing to stop either way.
     */
    public void setNeedDetach(boolean needDetach) {
    }

    public TextView getBtnView() {
        buttonView.setVisibility(View.VISIBLE);
        return buttonView;
    }
}
