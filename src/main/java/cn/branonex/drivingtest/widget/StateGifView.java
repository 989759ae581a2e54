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
        NO_SEARCH_RESULT("没有找到相关内容，换个关键词试试吧"),
        /** No network. */
        NETWORK_ERR("网络不给力，请检查网络后重试"),
        /** The booking screen: the coach has not yet accepted the binding. */
        WAIT_COACH_AGREE("已申请绑定教练，等待教练同意", "查看我的教练"),
        /** The booking screen: the bound coach has not opened booking. */
        NO_OPEN_APPOINT_CAR("教练还未开通预约练车", "邀请教练开通"),
        /** A booking page without a bound coach. */
        NO_BIND_COACH("绑定教练后，即可预约练车", "去绑定教练"),
        /** A booking page while the user follows a coach without being bound to it. */
        FOLLOWED_COACH_UNBOUND("您关注的教练还未绑定，绑定后即可预约练车", "绑定该教练"),
        /** A booking page whose date has no slot of its subject. */
        NO_SLOT("当天暂无可预约的时段");

        final String message;
        final String action;

        ViewState(String message) {
            this(message, null);
        }

        ViewState(String message, String action) {
            this.message = message;
            this.action = action;
        }
    }

    private final TextView messageView;
    private final TextView buttonView;
    /** The action button, shown with its label by the states that have one. */
    public final TextView actionText;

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
        actionText = buttonView;
        setType(ViewState.EMPTY);
    }

    public void setType(ViewState state) {
        messageView.setText(state.message);
        buttonView.setText(state.action);
        buttonView.setVisibility(state.action != null ? View.VISIBLE : View.GONE);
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
