/*
 * Builds the settings screen: it binds the layout's rows, wires them to one shared onClick
 * dispatcher, and keeps two toggles in step with stored preferences. initData runs title setup,
 * view lookup, listener wiring and toggle setup in that order. onResume refreshes the unread badge
 * and the logout button from the application's counters and the login session. A message-center
 * request made while logged out is held in waitingLogin, and a login-success broadcast then opens
 * the message center. onActivityResult hands results to the sharing SDK's sign-on handler and
 * refreshes the city and vehicle text when a result is OK.
 */
package cn.branonex.drivingtest.ui.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.branonex.drivingtest.ChooseCarTypeActivity;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.data.DataManager;
import cn.branonex.drivingtest.ui.AboutActivity;
import cn.branonex.drivingtest.ui.ArticleActivity;
import cn.branonex.drivingtest.ui.DownloadManageActivity;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.ui.bbs.login.LoginMainActivity;
import cn.branonex.drivingtest.ui.bbs.message.MessageActivity;
import cn.branonex.drivingtest.utils.AppVersionUtils;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.common.AppUtils;
import cn.branonex.drivingtest.utils.PreferenceUtil;
import cn.branonex.drivingtest.utils.session.UserSession;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.ConfirmDialog;
import cn.branonex.drivingtest.widget.dialog.ShareDialog;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

public class SettingActivity extends BbsBaseActivity {

    private JKApplication app;
    DataManager appConfig;
    Context context;
    View drivingLicenseTypeView;
    TextView drivingLicenseTypeDesc;
    Button downloadButton;
    Button downloadManageButton;
    ToggleButton questionCommentCheck;
    ToggleButton shakeSearchCheck;
    Button feedbackButton;
    Button ratingButton;
    Button aboutButton;
    Button newsButton;
    Button pushButton;
    Button statementButton;
    Button recommendButton;
    View versionButton;
    View versionPrompt;
    FeedbackAgent feedbackAgent;
    ShareDialog recommendDialog;
    Button exitLoginButton;
    private View msgButton;
    /**
     * Set only when the message row is tapped while logged out; handleBroadcast reads it and every
     * onResume resets it to false.
     */
    private boolean waitingLogin;
    TextView msgCountView;

    @Override
    protected void initData() {
        // Order matters. initViewFields assigns context and every view field, and initListeners and the
        // toggle setup below both rely on them.
        initTitle();
        initViewFields();
        initListeners();
        // The stored value is applied before the listener is attached, so restoring the state does
        // not write it straight back through the listener.
        boolean factor = AppUtils.isQuestionCommentEnabled(context);
        questionCommentCheck.setChecked(factor);
        questionCommentCheck.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppUtils.setQuestionCommentEnable(context, isChecked);
            }
        });

        boolean isShakeSearch = AppUtils.isShakeSearchEnabled(context);
        shakeSearchCheck.setChecked(isShakeSearch);
        shakeSearchCheck.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppUtils.setShakeSearchEnable(context, isChecked);
            }
        });
    }

    private void initTitle() {
        getTitleHelper().setTitle("设置");
        // The left title button closes the screen; onClick also checks getLeftView and finishes
        // for the same view.
        getTitleHelper().addButton(TitleLayout.Position.HORIZONTAL_LEFT, TitleLayout.IconStyle.NONE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).setText("关闭");
    }

    private void initViewFields() {
        // The activity itself serves as context for the listeners, toasts and dialogs below.
        context = this;
        app = (JKApplication) getApplication();
        appConfig = app.getDataManager();
        findViewById(R.id.setting_older_rows).setVisibility(View.VISIBLE);
        drivingLicenseTypeView = findViewById(R.id.switch_drivingLicense_type);
        drivingLicenseTypeDesc = findViewById(R.id.switch_drivingLicense_type_desc);
        downloadButton = findViewById(R.id.setting_download_btn);
        downloadManageButton = findViewById(R.id.setting_download_manage_btn);
        questionCommentCheck = findViewById(R.id.setting_question_comment_enable_checkBox);
        shakeSearchCheck = findViewById(R.id.setting_shake_search_enable_checkBox);
        feedbackButton = findViewById(R.id.setting_feedback_btn);
        ratingButton = findViewById(R.id.setting_rating_btn);
        aboutButton = findViewById(R.id.setting_about_btn);
        newsButton = findViewById(R.id.setting_news_btn);
        pushButton = findViewById(R.id.setting_push_btn);
        statementButton = findViewById(R.id.setting_statement_btn);
        recommendButton = findViewById(R.id.setting_recomment_btn);
        versionButton = findViewById(R.id.setting_version_btn);
        versionPrompt = findViewById(R.id.version_prompt);
        // The prompt dot shows only while the installed version code is greater than the one
        // stored when the version row was last opened.
        if (AppVersionUtils.getVersionCode(this) > PreferenceUtil.getInt(this, "pref_prompt_version_code")) {
            versionPrompt.setVisibility(View.VISIBLE);
        } else {
            versionPrompt.setVisibility(View.GONE);
        }
        feedbackAgent = new FeedbackAgent(this);
        recommendDialog = new ShareDialog(this, 6);
        recommendDialog.setShareContent(null, null, null, null);
        exitLoginButton = findViewById(R.id.config_exit_login);
        msgButton = findViewById(R.id.msg_btn);
        msgCountView = findViewById(R.id.msg_count_tv);
    }

    private void initListeners() {
        // The analytics event is sent once per screen setup, since initData calls this method
        // once.
        MobclickAgent.onEvent(this, "umeng_event_setting_activity");
        // All clickable rows share this activity as listener, and onClick tells them apart by
        // comparing view identity.
        drivingLicenseTypeView.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        downloadManageButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        ratingButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        statementButton.setOnClickListener(this);
        versionButton.setOnClickListener(this);
        exitLoginButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        // Fills the license-type text once during setup; onActivityResult refreshes it later.
        updateCityText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void finish() {
        super.finish();
        // The transition must be overridden right after finish, so the screen slides out toward
        // the bottom instead of using the default animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            overridePendingTransition(R.anim.activity_nothing, R.anim.activity_out_to_bottom);
        }
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        // Only the login-success action is acted on, and only if this screen sent the user to log
        // in.
        if ("receiver_login_success".equals(intent.getAction())) {
            // 如果在等待登陆的情况下登陆了
            if (waitingLogin) {
                // 直接启动消息中心
                startActivity(new Intent(context, MessageActivity.class));
            }
        }
    }

    @Override
    protected boolean registerActions(IntentFilter f) {
        // This string must match the action tested in handleBroadcast, or the login broadcast
        // never reaches it.
        f.addAction("receiver_login_success");
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any pending message-center request is dropped once the screen is back in front.
        waitingLogin = false;

        // The badge shows messages plus replies plus notices, e.g. 2 + 1 + 3 shows 6, and a total
        // of 0 hides it.
        int count = ((JKApplication) getApplication()).newMessageCount + ((JKApplication) getApplication()).newReplyCount;
        if (((JKApplication) getApplication()).newNoticeCount + count > 0) {
            msgCountView.setVisibility(View.VISIBLE);
            int count2 = ((JKApplication) getApplication()).newMessageCount + ((JKApplication) getApplication()).newReplyCount;
            msgCountView.setText(String.valueOf(((JKApplication) getApplication()).newNoticeCount + count2));
        } else {
            msgCountView.setVisibility(View.GONE);
        }
        // 判断是否登录
        if (UserSession.isLogin(this)) {
            exitLoginButton.setVisibility(View.VISIBLE);
        } else {
            exitLoginButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, the first match wins, and a view with no match does
        // nothing.
        if (v == getTitleHelper().getLeftView()) {
            finish();
        } else if (v == drivingLicenseTypeView) {
            // onActivityResult does not check request code 1000; any OK result from any request
            // refreshes the description text.
            startActivityForResult(new Intent(this, ChooseCarTypeActivity.class), 1000);
        } else if (v == downloadButton) {
            downloadVideos();
        } else if (v == downloadManageButton) {
            startActivity(new Intent(context, DownloadManageActivity.class));
        } else if (v == feedbackButton) {
            feedbackAgent.startFeedbackActivity();
        } else if (v == ratingButton) {
            rateApp();
        } else if (v == aboutButton) {
            startActivity(new Intent(context, AboutActivity.class));
        } else if (v == statementButton) {
            Intent intent = new Intent(context, ArticleActivity.class);
            intent.putExtra("title", "隐私及免责声明");
            intent.putExtra("my_url", "yinsi.html");
            startActivity(intent);
        } else if (v == recommendButton) {
            recommendDialog.show();
        } else if (v == versionButton) {
            // Storing the current version code hides the prompt dot until a higher version is
            // installed, e.g. installed 40 against stored 39 shows it, and tapping stores 40 and
            // hides it.
            PreferenceUtil.putInt(this, "pref_prompt_version_code", AppVersionUtils.getVersionCode(this));
            versionPrompt.setVisibility(View.GONE);
            Intent intent = new Intent(context, ArticleActivity.class);
            intent.putExtra("title", "版本介绍");
            intent.putExtra("my_url", "banbenjieshao/index3.4.0.html");
            startActivity(intent);
        } else if (v == exitLoginButton) {
            final String userId = UserSession.getString(context, UserSession.KEY_UID);
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage("确定退出？");
            // Only the confirm callback clears the stored user info and closes the screen.
            dialog.setOnConfirmListener(new ConfirmDialog.OnClickOK() {
                @Override
                public void onClickOk() {
                    Toast.makeText(context, "您已安全退出", Toast.LENGTH_SHORT).show();
                    AppUtils.clearUserInfo(context);
                    finish();
                }
            });
            dialog.show();

        } else if (v == msgButton) {
            // Logged-in users go straight to messages; otherwise the login screen opens and
            // waitingLogin lets handleBroadcast open messages after a successful login.
            if (UserSession.isLogin(this)) {
                startActivity(new Intent(this, MessageActivity.class));
            } else {
                waitingLogin = true;
                startActivity(new Intent(this, LoginMainActivity.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are first offered to the sharing SDK's sign-on handler for this request code, so
        // sign-ins started from the share dialog can finish; a null handler means the code is not
        // one of its requests.
        UMSsoHandler handler = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).getConfig().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Any OK result, including one from the license-type chooser, refreshes the text.
        if (resultCode == RESULT_OK) {
            updateCityText();
        }
    }

    private void updateCityText() {
        int carType = AppUtils.getCarType(this);
        String cityName = UserSession.getString(this, "prefs_set_city_name");
        String carTypeStr = null;
        // Codes 1, 4 and 2 each get a label; any other code leaves carTypeStr null, and
        // String.format prints a null argument as the text "null", as it does for a missing city
        // name.
        if (carType == 1) {
            carTypeStr = "小车版";
        } else if (carType == 4) {
            carTypeStr = "货车版";
        } else if (carType == 2) {
            carTypeStr = "客车版";
        }
        drivingLicenseTypeDesc.setText(String.format("%s/%s", cityName, carTypeStr));
    }

    private void downloadVideos() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "连不上网", Toast.LENGTH_SHORT).show();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage("一键下载科目二和科目三全部视频，以便离线查看(视频较大请连接到WIFI网络下载节省流量)");
            dialog.setNegativeText("否");
            dialog.setPositiveText("是");
            dialog.setOnConfirmListener(new ConfirmDialog.OnClickOK() {
                @Override
                public void onClickOk() {
                }
            });
            dialog.show();
        }
    }

    private void rateApp() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        // A market-scheme URI built from this app's package name, which any installed app that
        // handles that scheme can resolve.
        rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));

        // Lists every activity able to handle the intent; flags of 0 add no extra filter.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(rateIntent, 0);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            // When one of them has exactly this class name, the intent is pinned to that component
            // so no chooser appears, and the method returns.
            if (info.activityInfo.name.equals("com.google.android.finsky.activities.LaunchUrlHandlerActivity")) {
                rateIntent.setComponent(new ComponentName(info.activityInfo.packageName,
                        info.activityInfo.name));
                startActivity(rateIntent);
                return;
            }
        }
        // Otherwise the unpinned intent goes to the system, which may offer a chooser; with no
        // handler at all a toast is shown, because calling startActivity would throw
        // ActivityNotFoundException.
        if (list.size() > 0) {
            startActivity(rateIntent);
        } else {
            Toast.makeText(context, "没有找到软件市场", Toast.LENGTH_SHORT).show();
        }
    }
}
