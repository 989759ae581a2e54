/*
 * Hosts the login entry fragment and passes third-party sign-in results to the share SDK. onCreate
 * obtains the social service and adds LoginMainFragment to the container. The activity listens for
 * receiver_finish_activity and finishes when a login or registration flow sends it.
 */
package cn.branonex.drivingtest.ui.bbs.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

import com.umeng.socialize.controller.UMSocialService;

public class LoginMainActivity extends BaseActionBarActivity {

    /**
     * Set in onCreate and used in onActivityResult to look up the sign-in handler for a request
     * code.
     */
    private UMSocialService shareService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_login_main);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationbar_btn_back);

        shareService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share",
                com.umeng.socialize.bean.RequestType.SOCIAL);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.container, LoginMainFragment.newInstance());
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_finish_activity");
        return true;
    }

    /**
     * Only the finish action closes the screen; any other action is ignored.
     */
    @Override
    protected void doReceive(Intent intent) {
        if ("receiver_finish_activity".equals(intent.getAction())) {
            LoginMainActivity.this.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // hand the result of a third-party login back to the share SDK
        com.umeng.socialize.sso.UMSsoHandler ssoHandler = shareService.getConfig()
                .getSsoHandler(requestCode);
        // A null handler means the request code does not belong to a third-party sign-in, so the
        // result is not forwarded.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode,
                    resultCode, data);
        }
    }
}
