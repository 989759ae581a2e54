/*
 * Hosts a WebFragment that opens the online exam booking site. The screen starts in landscape and
 * releases that lock after three seconds. A landscape hint view is hidden once the fragment
 * reports the page loaded. Back first steps back through the web view's history and leaves the
 * screen only when there is nothing to go back to.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebFragment;

public class SelfExamApplyWebAct extends BaseActionBarActivity {
    WebFragment webFragment;
    View landscapeTipsView;

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.goBackInWebView()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and the layout, so the screen opens in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_self_exam_apply);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("立即预约");

        landscapeTipsView = findViewById(R.id.landscape_tips_view);
        // After recreation the fragment manager has already put the fragment back into the
        // container, so a new one is created and added only when none is found. The load listener
        // is attached in both cases because it points at this instance's hint view.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        boolean restored = webFragment != null;
        if (!restored) {
            webFragment = WebFragment.newInstanceOpenNewPage("http://sh.122.gov.cn/", false);
        }
        webFragment.setPageLoadListener(new WebFragment.PageLoadListener() {
            @Override
            public void onPageLoaded() {
                if (landscapeTipsView.getVisibility() == View.VISIBLE) {
                    landscapeTipsView.setVisibility(View.GONE);
                }
            }
        });
        if (!restored) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, webFragment);
            transaction.commit();
        }

        // After 3000 ms the system chooses the orientation again, so a rotation can recreate the
        // activity and take the restored path above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }, 3000);

    }
}
