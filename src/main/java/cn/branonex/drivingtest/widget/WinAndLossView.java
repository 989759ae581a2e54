package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * PK record badge: wins and losses side by side, e.g. "5胜" and "3负".
 */
public class WinAndLossView extends LinearLayout {

    private final TextView winView;
    private final TextView lossView;

    public WinAndLossView(Context context) {
        this(context, null);
    }

    public WinAndLossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_win_and_loss, this, true);
        winView = findViewById(R.id.win_and_loss_win);
        lossView = findViewById(R.id.win_and_loss_loss);
    }

    public void setWinAndLoss(String win, String loss) {
        winView.setText(win);
        lossView.setText(loss);
    }
}
