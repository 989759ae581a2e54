package cn.branonex.drivingtest.xiaoerlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Entry card of a running live class on the learn page: a "直播中" mark and the class title.
 * Hidden while no class is live; {@link cn.branonex.drivingtest.xiaoerlive.XeLiveManager} binds it.
 */
public class XiaoerLiveView extends FrameLayout {

    private final TextView titleView;

    public XiaoerLiveView(Context context) {
        this(context, null);
    }

    public XiaoerLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XiaoerLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_xiaoer_live, this, true);
        titleView = findViewById(R.id.xiaoer_live_title);
        setVisibility(GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
