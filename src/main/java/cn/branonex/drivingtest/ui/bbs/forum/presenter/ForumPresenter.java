package cn.branonex.drivingtest.ui.bbs.forum.presenter;

import android.app.Activity;

/** The forum actions of a screen, made for the screen that shows them. */
public class ForumPresenter {
    private final Activity activity;

    public ForumPresenter(Activity activity) {
        this.activity = activity;
    }
}
