package cn.branonex.drivingtest.ui;

import android.view.View;

/** The article page's back button: closes the page. */
class ArticleBackClickListener implements View.OnClickListener {

    private final ArticleActivity activity;

    ArticleBackClickListener(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
