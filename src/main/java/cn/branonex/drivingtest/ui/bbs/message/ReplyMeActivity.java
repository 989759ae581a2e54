/*
 * Shows the replies-to-me list by placing a new ReplyMeFragment into R.id.container, and reports
 * success to whichever screen opened it.
 */
package cn.branonex.drivingtest.ui.bbs.message;

import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;

public class ReplyMeActivity extends BbsBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_me;
    }

    @Override
    protected void init() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, ReplyMeFragment.newInstance());
        transaction.commit();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        // This is set just before super.finish, so the result is attached whenever finish runs,
        // including through the default back handling.
        setResult(RESULT_OK);
        super.finish();
    }
}
