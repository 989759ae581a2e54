package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.privacy.CLPrivacyThirdPartAgreement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.WebActivity;

/** The shared libraries' jobs, each reached the way the program reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SupportLibScreensTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aThirdPartyPageAsksForTheUsersAgreementOnce() {
        WebActivity.enter(app, "https://m.example/2020/guide/index.html", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        Screens.settle(800);
        CLWebView web = activity.findViewById(R.id.webview);
        String service = "https://partner.example/insurance/quote?cl_party_name=车险服务";
        assertFalse(CLPrivacyThirdPartAgreement.isThirdPartServerAgreementAgreed(app, service));

        // the page's link to a third party's service: the agreement is asked first
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, service);
        Screens.settle(300);
        Dialog dialog = Screens.dialog();
        assertTrue("the agreement is asked", dialog != null && dialog.isShowing());
        WebScreensTest.tap(activity, "同意");
        Screens.settle(300);
        // the agreement covers that service's page, whatever the query, and no other page
        assertTrue(CLPrivacyThirdPartAgreement.isThirdPartServerAgreementAgreed(app, "https://partner.example/insurance/quote"));
        assertFalse(CLPrivacyThirdPartAgreement.isThirdPartServerAgreementAgreed(app, "https://partner.example/loan/apply"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, service);
        Screens.settle(300);
        Dialog again = Screens.dialog();
        assertTrue("agreed once, not asked again", again == null || !again.isShowing());
    }
}
