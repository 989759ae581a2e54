package cn.branonex.drivingtest.courier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingtest.utils.DeviceIdUtils2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.utils.LoginUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierData;
import com.dratetia.support.courier.interfaces.CourierCallBack;
import com.dratetia.support.courier.CourierUri;
import com.dratetia.support.courier.annotation.CourierExported;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's own courier server (module "main"): what the app offers its modules. */
@CourierExported("main")
public class AppCourierServer implements AppCourierClient {
    /** The counts modules asked to show on their tabs, by module id. */
    static final Map<String, Integer> TAB_BADGES = new HashMap<>();

    public String getAppName() {
        return "DrivingTest";
    }

    @Override
    public boolean isTestEvn() {
        return ApiClient.isTestEnv();
    }

    @Override
    public boolean isPrePublishEvn() {
        return ApiClient.environment == 1;
    }

    @Override
    public String getCity() {
        return AppPrefs.getUserPrefs().getCityName();
    }

    @Override
    public String getCityCode() {
        return AppPrefs.getUserPrefs().getCityCode();
    }

    @Override
    public String getDeviceToken() {
        Context context = com.dratetia.support.courier.CourierManager.getInstance().getAppContext();
        return context == null ? null : DeviceIdUtils2.getInstance(context).getDeviceId().toString();
    }

    @Override
    public void setTabBadge(String appId, int count) {
        TAB_BADGES.put(appId, count);
    }

    @Override
    public String getLoginUserPhone(Context context) {
        if (!AppPrefs.getUserPref().isLogin()) {
            return null;
        }
        UserInfo userInfo = AppPrefs.getUserPref().getUserInfo();
        return userInfo == null ? null : userInfo.getPhone();
    }

    @Override
    public void enterForumSendTopicActivity(Context context, List<Map<String, String>> cars) {
        ForumSendTopicActivity.enterFromMain(context);
    }

    @Override
    public void showSearchDialog(Context context, String hint, String tid, int type) {
        if (context instanceof android.app.Activity) {
            cn.branonex.drivingtest.ui.search.SearchDialog.show((android.app.Activity) context, null, hint);
        }
    }

    @Override
    public void openUrl(Context context, String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            WebActivity.enter(context, url);
        }
    }

    @Override
    public void openUrl(Context context, String url, String title, Bundle extras) {
        if (extras == null) {
            openUrl(context, url, title);
        } else if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtras(extras);
            intent.putExtra(WebActivity.EXTRA_URL, url);
            intent.putExtra(WebActivity.EXTRA_SHOW_SHARE, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void doLogin(Context context, String message, boolean passive) {
        doLogin(context, message, passive, null);
    }

    /** The app's sign-in screen; its "receiver_login_success" broadcast tells the call back that the user signed in. */
    @Override
    public void doLogin(Context context, String message, boolean passive, CourierCallBack callBack) {
        if (callBack != null) {
            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
            broadcasts.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    broadcasts.unregisterReceiver(this);
                    callBack.onResult(new CourierData.Builder().addData("state", "success").build());
                }
            }, new IntentFilter("receiver_login_success"));
        }
        LoginUtils.enterLogin(context);
    }

    /** Screens of the app that modules open by path: "browser" shows the extra "news_url", "user" the person centre
     * of the extra "extra_uid". */
    public boolean startActivity(Context context, CourierUri uri) {
        if ("browser".equals(uri.getPath()) && uri.getExtras() != null) {
            openUrl(context, uri.getExtras().getString("news_url"), null);
            return true;
        }
        if ("user".equals(uri.getPath()) && uri.getExtras() != null) {
            cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity.enterPersonCenter(context,
                    uri.getExtras().getString("extra_uid"));
            return true;
        }
        return false;
    }


    @Override
    public void enterPersonCenter(Context context, String uid) {
        cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity.enterPersonCenter(context, uid);
    }

    @Override
    public void enterForumShowPhotoActivity(Context context, String imagesJson, int index) {
        List<cn.branonex.drivingtest.model.forum.ImageModel> images = new com.google.gson.Gson().fromJson(imagesJson,
                new com.google.gson.reflect.TypeToken<List<cn.branonex.drivingtest.model.forum.ImageModel>>() {
                }.getType());
        cn.branonex.drivingtest.ui.bbs.forum.ForumShowPhotoActivity.enter(context, images, index);
    }

    @Override
    public void enterTopicDialogWithType(android.app.Activity activity, String fid, String tid, String title, String pid,
                                         String hint, int isPostManager, int requestCode) {
        cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity.enterTopicDialogWithType(activity, tid, title, pid,
                hint, isPostManager, requestCode);
    }
}
