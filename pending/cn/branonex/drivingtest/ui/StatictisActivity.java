package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.share.AdvertManager;
import cn.branonex.drivingtest.share.AdvertModel;
import cn.branonex.drivingtest.share.RecommendDialog;
import cn.branonex.drivingtest.model.CourseSubject;
import cn.branonex.drivingtest.ui.fragment.StatisticFragment;
import cn.branonex.drivingtest.utils.ScreenshotUtils;
import cn.branonex.drivingtest.utils.ToastUtils;

import com.dratetia.clshare.listener.ShareListener;

/**
 * Hosts the statistics fragment for one subject. A share action sends a screenshot of the current
 * screen.
 */
public class StatictisActivity extends BaseActivity implements StatisticFragment.OnContinueListener {

    public static final String EXTRA_SUBJECT = "subject";

    StatisticFragment statisticFragment;
    RecommendDialog shareDialog;

    CourseSubject subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        Toolbar toolbar = (Toolbar) findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().c(true);

        setTitle(R.string.statistic_title);

        // Subject defaults to 1 when the extra is missing.
        subject = CourseSubject.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT, 1));

        statisticFragment = StatisticFragment.newInstance(subject);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, statisticFragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_statistic, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog is created once and reused. The toast is shown before the screenshot, and the
        // screenshot is taken at the moment of the tap.
        if (item.getItemId() == R.id.menu_share) {
            if (shareDialog == null) {
                shareDialog = new RecommendDialog(this);
            }
            ToastUtils.show(this, getString(R.string.get_ready_to_share));

            AdvertModel advert = AdvertManager.build(ScreenshotUtils.takeScreenshot(StatictisActivity.this));

            shareDialog.share(null, null, null, null, advert, new ShareListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    ToastUtils.show(JKApplication.getInstance(), "分享成功");
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int i, String s) {
                    ToastUtils.show(JKApplication.getInstance(), "分享失败");
                }
            }, null);
        }

        // Every item, share included, still goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false for every continue click from the fragment.
     */
    @Override
    public boolean onContinueClicked() {
        return false;
    }
}
