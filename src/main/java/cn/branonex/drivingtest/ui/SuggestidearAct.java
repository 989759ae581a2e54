/*
 * Shows the feedback screen. It sets up the toolbar with an up arrow and a title, then puts a
 * FeedbackFragment in the container view. A new intent delivered to the running activity only
 * makes that fragment refresh.
 */
package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;

import com.umeng.fb.fragment.FeedbackFragment;

public class SuggestidearAct extends BaseActionBarActivity {

    private FeedbackFragment feedbackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_suggest_idear);

        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("意见反馈");

        // On re-creation the fragment manager restores the fragment it already added, so adding it
        // again would stack a second copy; the else branch only recovers the reference.
        if (savedInstanceState == null) {
            feedbackFragment = FeedbackFragment.newInstance(getIntent().getStringExtra("conversation_id"));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, feedbackFragment)
                    .commit();
        } else {
            feedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        feedbackFragment.refresh();
    }

}
