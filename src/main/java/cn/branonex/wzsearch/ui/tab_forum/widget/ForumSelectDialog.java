package cn.branonex.wzsearch.ui.tab_forum.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog for choosing the circle (forum) a post goes to. The send screen keeps a slot for it and
 * currently picks the circle on its own page instead.
 */
public class ForumSelectDialog extends Dialog {

    public ForumSelectDialog(Context context) {
        super(context);
    }
}
