package cn.branonex.drivingtest.widget.bbs;

import android.content.Context;

/** The footer row of a pull-to-refresh list (one a list at most). */
public class PullFooterView extends FootView {

    public PullFooterView(Context context) {
        super(context);
    }
}
