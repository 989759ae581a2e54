package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.pkgame.MemberItemVO;
import cn.branonex.drivingtest.model.pkgame.PKGameModel;

/**
 * Header strip of the PK exam screen: the local user's name and correct count on the left, the
 * opponent's on the right.
 */
public class PKGameExamHeaderView extends LinearLayout {

    private final TextView mineView;
    private final TextView otherView;

    public PKGameExamHeaderView(Context context) {
        this(context, null);
    }

    public PKGameExamHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mineView = new TextView(context);
        mineView.setGravity(Gravity.START);
        otherView = new TextView(context);
        otherView.setGravity(Gravity.END);
        addView(mineView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(otherView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Shows the players' names, with no score yet. */
    public void bindGameModel(PKGameModel model) {
        refreshScore(model, 0);
    }

    /** The local score is the screen's own correct count; the opponent's comes from the model. */
    public void refreshScore(PKGameModel model, int correctCount) {
        MemberItemVO mine = null;
        MemberItemVO other = null;
        String myId = AppPrefs.getInstance().getUserId();
        if (model != null && model.members != null) {
            for (MemberItemVO item : model.members) {
                if (item.id != null && item.id.equals(myId)) {
                    mine = item;
                } else if (other == null) {
                    other = item;
                }
            }
        }
        mineView.setText(String.format("%s  %d", mine != null && mine.name != null ? mine.name : "我", correctCount));
        otherView.setText(String.format("%d  %s", other != null ? other.right : 0,
                other != null && other.name != null ? other.name : "对手"));
    }
}
