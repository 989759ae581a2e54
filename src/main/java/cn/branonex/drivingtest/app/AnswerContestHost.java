package cn.branonex.drivingtest.app;

import android.app.Activity;
import android.content.Context;

import com.dratetia.support.clanswer.CLAnswerCallBack;
import com.dratetia.support.clanswer.model.ShareModel;

import java.util.HashMap;
import java.util.Map;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.LoginUtils;

/** What the app gives the answer contest: its account, environment, sign-in, web pages and sharing. */
public class AnswerContestHost implements CLAnswerCallBack {
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public int getEnvironmental() {
        // the app's 0 production, 1 pre-release, 2 test are the contest's 3, 2, 1
        return 3 - ApiClient.environment;
    }

    @Override
    public String getToken() {
        return AppPrefs.getUserPrefs().isLogin() ? AppPrefs.getUserPrefs().getToken() : "";
    }

    @Override
    public Map<String, String> getSystemParam() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", AppPrefs.getUserPrefs().getUid());
        return params;
    }

    @Override
    public void goToLogin(Context context) {
        LoginUtils.toLogin(context);
    }

    @Override
    public void gotoWebActivity(Context context, String url) {
        WebActivity.enter(context, url);
    }

    @Override
    public void doShare(Context context, ShareModel shareModel) {
        if (context instanceof Activity && shareModel != null) {
            new ShareHelper2((Activity) context).show(null, null, null, null,
                    new ShareContent(shareModel.shareData), null, null);
        }
    }

    @Override
    public int getScanCodeImage() {
        return 0;
    }

    @Override
    public String getShareAppIntro() {
        return JKApplication.getAppContext().getString(R.string.clanswer_share_app_intro);
    }

    @Override
    public String getWXAppID() {
        return WECHAT_APP_ID;
    }
}
