package cn.branonex.drivingtest.ui.bbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.model.dratetia.UserInfo;

/**
 * The author line of a topic row in the search and question lists (name, badges, time), laid out
 * from left to right and centred vertically beside the avatar.
 */
public class TopicUser724View extends LinearLayout {

    private final TextView name;

    public TopicUser724View(Context context) {
        this(context, null);
    }

    public TopicUser724View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        name = new TextView(context);
        addView(name);
    }

    /** Shows the asker's name. */
    public void setUser(UserInfo user) {
        name.setText(user != null ? user.getBeizName() : "");
    }
}
