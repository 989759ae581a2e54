package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.share.AdvertManager;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.fragment.StatisticFragment;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.ToastUtils;

import com.dratetia.clshare.api.DratetiaShareCallback;

/**
 * Hosts the statistics fragment for one subject. A share action sends a screenshot of the current
 * screen.
 */
public class StatictisActivity extends BaseActivity implements StatisticFragment.OnContinueListener {

    public static final String EXTRA_SUBJECT = "subject";

    StatisticFragment statisticFragment;
    ShareHelper2 shareDialog;

    SubjectType subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.statistic_title);

        // Subject defaults to 1 when the extra is missing.
        subject = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT, 1));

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
                shareDialog = new ShareHelper2(this);
            }
            ToastUtils.show(this, getString(R.string.get_ready_to_share));

            ShareContent advert = AdvertManager.build(BitmapUtils.captureView(getWindow().getDecorView()));

            shareDialog.show(null, null, null, null, advert, new DratetiaShareCallback() {
                @Override
                public void onComplete(Bundle bundle) {
                    ToastUtils.show(JKApplication.getInstance(), "分享成功");
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int errorCode, String message) {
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
