package cn.branonex.drivingtest.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.api.service.PostCheckApi;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.bridge.web.WebViewBridgeManager;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.CommonPrefs;
import cn.branonex.drivingtest.config.LocationPrefs;
import cn.branonex.drivingtest.manager.EncourageManager;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.LearnActivityInfo;
import cn.branonex.drivingtest.model.PopupInfo;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.UserStatusData;
import cn.branonex.drivingtest.model.VipPopupData;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.service.DownloadService;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareItemClickListener;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.ui.dialog.GamePlayResultDialog;
import cn.branonex.drivingtest.ui.drivingcarlicense.RoadEMainPageActivity;
import cn.branonex.drivingtest.ui.question.ExamGuideActivity;
import cn.branonex.drivingtest.utils.BitmapMergeUtils;
import cn.branonex.drivingtest.utils.CameraUtils;
import cn.branonex.drivingtest.utils.CommonBrowserGameHelper;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.DeviceIdUtils2;
import cn.branonex.drivingtest.utils.DownloadHelper;
import cn.branonex.drivingtest.utils.ErrorLogUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ImageFileUtils;
import cn.branonex.drivingtest.utils.ImagePicker;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.NotificationUtils;
import cn.branonex.drivingtest.utils.PermissionCallback;
import cn.branonex.drivingtest.utils.PermissionUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.SyncManager;
import cn.branonex.drivingtest.utils.ThreadUtils;
import cn.branonex.drivingtest.utils.UnimplementedLogger;
import cn.branonex.drivingtest.utils.UrlHelper;
import cn.branonex.drivingtest.utils.WebAdController;
import cn.branonex.drivingtest.utils.WebUrlUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.baojia.RoundProgressBar;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.dialog.CertOptionItem;
import cn.branonex.drivingtest.widget.dialog.CertTypeDialog;
import cn.branonex.drivingtest.widget.dialog.PopupImgDialog;
import cn.branonex.drivingtest.widget.dialog.WaitDialog;
import cn.branonex.wzsearch.ui.friends.FriendsCarActivity;
import cn.branonex.wzsearch.ui.helper.ApiLoanUploadData;
import cn.branonex.wzsearch.ui.helper.FaceHelper;
import cn.branonex.wzsearch.ui.helper.LoanDataCollectHelper;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionDetailActivity;
import cn.branonex.wzsearch.utils.Utils;

import com.baidu.mapapi.model.LatLng;
import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.model.PayOrder;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayManager;
import com.dratetia.clshare.client.SocialShareCallback;
import com.dratetia.clshare.api.DratetiaShareClient;
import com.dratetia.clshare.model.DratetiaShareContent;
import com.dratetia.support.clad.link.AdLinkHelper;
import com.dratetia.support.clad.model.OpenResult;
import com.dratetia.support.clutils.utils.CursorUtils;
import com.dratetia.support.clutils.utils.StatusBarUtil;
import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.clwebview.CallbackMsg;
import com.dratetia.support.clwebview.JiaKaoCLWebViewClient;
import com.dratetia.support.clwebview.JiaKaoWebChromeClient;
import com.dratetia.support.compat.file.FileProviderCompat;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.privacy.CLPrivacyThirdPartAgreementDialog;
import com.dratetia.support.privacy.CLPrivacyThirdPartAgreement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebActivity extends SchemeActivity implements RadioGroup.OnCheckedChangeListener,
        CLWebView.WebViewCallback {
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_FROM_KSMJ = "extra_from_ksmj";
    public static final String EXTRA_FROM_LOCAL_MSG = "extra_from_local_msg";
    public static final String EXTRA_FROM_LOCAL_MSG_ID = "extra_from_local_msg_id";
    public static final String EXTRA_FROM_LOCAL_PUSH_MSG = "extra_from_local_push_msg";
    public static final String EXTRA_FROM_LOCAL_PUSH_MSG_TITLE = "extra_from_local_push_msg_title";
    public static final String EXTRA_INJECT_JS = "extra_inject_js";
    public static final String EXTRA_OVERWRITE_TITLE = "overrwrite_title";
    public static final String EXTRA_ROAD_QRSCAN = "show_road_qrscan";
    public static final String EXTRA_ROAD_SUBJECT = "extra_road_subject";
    public static final String EXTRA_SHARE_URL = "extral_share_url";
    public static final String EXTRA_SHOW_SHARE = "extra_show_share";
    public static final String EXTRA_SUBJECT = "extra_subject";
    public static final String EXTRA_TAG = "extra_tag";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    /** Opens the page; showShare shows its share button. */
    public static void start(Context context, String url, boolean showShare) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_SHOW_SHARE, showShare));
    }
    public static final String FROM_ADCLICK = "from_adclick";
    public static final String FROM_NOTIFY = "from_notify";
    public static final String FROM_ORDER_DETAIL = "from_order_detail";
    public static final String MIYAO = "YOUR_SECRET_KEY";
    public static final int REQ_CODE_SELECTCONTACTMSG = 11;
    public static final int TAG_APPLY_HTML = 4;
    public static final int TAG_JIAKAO_NVLANG = 1;
    public static final int TAG_NATIVE_HTML = 3;
    public static final int TAG_VIP_BAOGUO = 2;
    public static final int TAG_YOU_DI = 3;
    public static final int VERIFY_BANK_CARD = 8;
    public static final int VERIFY_IDENTITY_CARD = 9;
    public static final int VERIFY_LIVE = 10;
    private static final int REQ_CODE_FILE_CHOOSER = 1;
    private static final int REQ_CODE_MULTI_FILE_CHOOSER = 2;
    private static final int REQ_CODE_CAMERA_CAPTURE = 3;
    private static final int REQ_CODE_CAMERA_CAPTURE_MULTI = 4;
    private static final int REQ_CODE_UPLOAD_IMAGE = 5;
    private static final int REQ_CODE_SCAN_QR = 21;
    private static final String SHARE_TITLE_PREFIX = "【学车宝典】";
    String shareUrl;
    int tag;
    SubjectType subject;
    boolean showShare;
    private RoundProgressBar downloadProgress;
    View errorPage;
    View errorRefreshBtn;
    ShareHelper2 shareHelper;
    private File cameraFile;
    private boolean fileChooserHandled;
    private CallbackMsg pendingCallback;
    private PayManager payManager;
    private boolean payFlag;
    private LoadingDataTipsView loadingTipsView;
    private WebAdController adController;
    private DownloadHelper downloadHelper;
    private CommonBrowserGameHelper gameHelper;
    private boolean waitLoginCallback;
    private MenuItem vipCodeMenuItem;
    private String injectJs;
    ImagePicker imagePicker;
    private String setNoticeCallbackName;
    private String nativeBackCallbackName;
    private int loadProgress;
    MenuItem moreMenuItem;
    String girlShareImgUrl;
    private CallbackMsg bankCardCallback;
    private ValueCallback<Uri> uploadMessage;
    private CallbackMsg idCardCallback;
    private ValueCallback<Uri[]> uploadMessages;
    private CallbackMsg liveCallback;
    WaitDialog uploadDialog;
    private CallbackMsg contactCallback;
    private boolean pageFinished;
    RadioGroup fontRadioGroup;
    View fontContainer;
    FrameLayout contentView;
    ViewStub viewStub;
    CLWebView webView;
    // 启动时传入的地址
    String originalUrl;
    // 当前加载的地址
    String currentUrl;
    String pageTitle;
    boolean overwriteTitle;
    int uploadIndex = 0;
    private String from = "";
    private boolean fromAdClick = false;
    boolean showLoadingTips = true;
    private boolean autoRefresh = false;
    private boolean showRoadQrScan = false;
    private int closeType = 0;
    Animation roadTipsAnimation = null;
    private boolean webLoaded = false;
    private SocialShareCallback bindWeixinListener = new SocialShareCallback() {
        @Override
        public void onCancel() {
            pendingCallback.setResult(-1);
            pendingCallback.setMessage("用户取消授权");
            dispatchCallbackOnUi(pendingCallback);
        }

        @Override
        public void onComplete(Bundle bundle) {
            if (!isActivityDead()) {
                if (bundle != null && pendingCallback != null) {
                    String openid = bundle.getString("openid");
                    String nickname = bundle.getString("nickname");
                    String unionid = bundle.getString("unionid");
                    String headimgurl = bundle.getString("headimgurl");
                    pendingCallback.setResult(1);
                    pendingCallback.putString("openid", openid);
                    pendingCallback.putString("nickname", nickname);
                    pendingCallback.putString("headimgurl", headimgurl);
                    pendingCallback.putString("unionid", unionid);
                    dispatchCallbackOnUi(pendingCallback);
                } else {
                    pendingCallback.setResult(-1);
                    pendingCallback.setMessage("bundle == null");
                    dispatchCallbackOnUi(pendingCallback);
                }
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            pendingCallback.setResult(-1);
            pendingCallback.setMessage(message);
            dispatchCallbackOnUi(pendingCallback);
        }
    };
    List<ShareChannel> shareChannels = new ArrayList<>();
    private boolean isPassiveLogin = false;
    private boolean waitNoticeResult = false;
    ShareContent shareData = null;
    SocialShareCallback shareListener = new SocialShareCallback() {
        @Override
        public void onCancel() {
            if (pendingCallback != null) {
                pendingCallback.putString("share_status", "0");
                dispatchCallbackOnUi(pendingCallback);
            }
        }

        @Override
        public void onComplete(Bundle bundle) {
            ToastUtils2.show("分享成功");
            if (pendingCallback != null) {
                pendingCallback.putString("share_status", "1");
                dispatchCallbackOnUi(pendingCallback);
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            ToastUtils2.show("分享失败");
        }
    };
    boolean menuInitialized = false;

    private void reportShareCancel() {
        CallbackMsg callback = pendingCallback;
        if (callback != null) {
            callback.putString("share_status", "0");
            dispatchCallbackOnUi(pendingCallback);
        }
    }

    private void finishUnlessIntercepted(final String value) {
        if (!"1".equalsIgnoreCase(value)) {
            finishWithResult();
        }
    }

    private void onInterceptGoBackResult(String value) {
        ThreadUtils.runOnMainThread(() -> finishUnlessIntercepted(value));
    }

    private void hideRoadTips(final View ivRoadTips) {
        if (!isActivityDead() && roadTipsAnimation != null) {
            ivRoadTips.setVisibility(View.GONE);
        }
    }

    private boolean onCoachShareItemClick(View view, int position, ShareChannel shareChannel) {
        if (shareChannel == ShareChannel.FontSize) {
            if (fontContainer.getVisibility() != View.VISIBLE) {
                fontContainer.setVisibility(View.VISIBLE);
            } else {
                fontContainer.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    private void onRewardVideoPlayed(final String callbackMethod, int status, HashMap originalAd, String msg) {
        if (isActivityDead()) {
            return;
        }
        if (status == EncourageManager.Companion.getPlaySuccessCode()) {
            CallbackMsg callback = CallbackMsg.createWithResult(callbackMethod, 1);
            callback.putString("msg", "play video SUCCESS!!!");
            dispatchCallbackOnUi(callback);
        } else {
            CallbackMsg callback = CallbackMsg.create(callbackMethod);
            callback.setResult(-1);
            callback.putString("msg", msg);
            dispatchCallbackOnUi(callback);
        }
    }

    private void onTimesVideoPlayed(final String callbackMethod, int status, HashMap originalAd, String msg) {
        if (isActivityDead()) {
            return;
        }
        if (status == EncourageManager.Companion.getPlaySuccessCode()) {
            CallbackMsg callback = CallbackMsg.createWithResult(callbackMethod, 1);
            callback.putString("msg", "play video SUCCESS!!!");
            dispatchCallbackOnUi(callback);
        } else {
            CallbackMsg callback = CallbackMsg.create(callbackMethod);
            callback.setResult(-1);
            callback.putString("msg", msg);
            dispatchCallbackOnUi(callback);
        }
    }

    private void dispatchJsMessage(final JSONObject jsonObject) {
        CLWebView view = webView;
        if (view != null && jsonObject != null) {
            view.getJSBridge().sendMessage(jsonObject);
        }
    }

    private void onThirdPartyAgreed(final String url, DialogInterface dialog, int which) {
        CLPrivacyThirdPartAgreement.setThirdPartServerAgreementAgreed(this, url);
        webView.loadUrl(url);
    }

    private void onShareToCoachClick(View view) {
        EventTracker.onFlaggedEvent(this, "750_lukaoyi_home", "推荐给教练（产品介绍页）", true);
        List<ShareChannel> channels;
        if (shareChannels.size() > 0) {
            channels = new ArrayList<>();
            if (shareChannels.contains(ShareChannel.Wechat)) {
                channels.add(ShareChannel.Wechat);
            }
            if (shareChannels.contains(ShareChannel.WechatCircle)) {
                channels.add(ShareChannel.WechatCircle);
            }
            if (shareChannels.contains(ShareChannel.WechatFavorite)) {
                channels.add(ShareChannel.WechatFavorite);
            }
            if (shareChannels.contains(ShareChannel.QQ)) {
                channels.add(ShareChannel.QQ);
                channels.add(ShareChannel.QZone);
            }
            if (shareChannels.contains(ShareChannel.Weibo)) {
                channels.add(ShareChannel.Weibo);
            }
        } else {
            channels = null;
        }
        ensureShareHelper();
        ShareContent coachShareData = ShareUtils.createWithSummary(this,
                ApiClient.isTestEnv() ? "http://remagent-test.example/frontend/introduce-coach"
                : "https://link.example/url/Kf4FK4Rs", "超级教练智能路考仪",
                "同步考场规则，媲美考试车，限时免费领");
        shareHelper.showDialog(false, "分享", "", channels, null, coachShareData, shareListener,
                (itemView, position, channel) -> onCoachShareItemClick(itemView, position, channel));
    }

    private void playEncourageVideo(String callbackMethod, String id) {
        if (TextUtils.isEmpty(id)) {
            CallbackMsg errMsg = CallbackMsg.createWithResult(callbackMethod, -2);
            errMsg.putString("msg", "ID cannot be empty!!!");
            dispatchCallbackOnUi(errMsg);
            return;
        }
        EncourageManager.Companion.getInstance().playVideo(this, id,
                (status, map, msg) -> onRewardVideoPlayed(callbackMethod, status, map, msg));
    }

    private void playVideoWithTimes(String callbackMethod, String id) {
        if (TextUtils.isEmpty(id)) {
            CallbackMsg errMsg = CallbackMsg.createWithResult(callbackMethod, -2);
            errMsg.putString("msg", "ID cannot be empty!!!");
            dispatchCallbackOnUi(errMsg);
            return;
        }
        EncourageManager.Companion.getInstance().playVideoWithTimes(this, id,
                (status, map, msg) -> onTimesVideoPlayed(callbackMethod, status, map, msg));
    }

    private void finishWithResult() {
        DownloadHelper helper = downloadHelper;
        if (helper != null && helper.isRunning()) {
            downloadHelper.stop();
        }
        setResult(RESULT_OK);
        finish();
    }

    private void attachWebView(CLWebView clWebView) {
        if (WebViewBridgeManager.getInstance() != null) {
            WebViewBridgeManager.getInstance().attach(clWebView);
        }
    }

    private void clearFileCallbacks() {
        ValueCallback<Uri[]> callbacks = this.uploadMessages;
        if (callbacks != null) {
            callbacks.onReceiveValue(null);
            this.uploadMessages = null;
        }
        ValueCallback<Uri> callback = uploadMessage;
        if (callback != null) {
            callback.onReceiveValue(null);
            uploadMessage = null;
        }
        fileChooserHandled = false;
        cameraFile = null;
    }

    private void reportLocalMsgClick() {
        String msgId = AppPrefs.getAppPref().getString("last_local_click_msg_id", "");
        if (!TextUtils.isEmpty(msgId)) {
            String deviceId = DeviceIdUtils2.getInstance(this).getDeviceUuid().toString();
            ApiClient.getInstance().reportLocalMsgClick(msgId, deviceId).enqueue(new retrofit2.Callback() { public void onResponse(retrofit2.Call call, retrofit2.Response response) { } public void onFailure(retrofit2.Call call, Throwable t) { } });
        }
    }

    private void showThirdPartyDialog(String partyName, String url) {
        CLPrivacyThirdPartAgreementDialog dialog = CLPrivacyThirdPartAgreementDialog.Companion.newInstance(partyName);
        dialog.setOnPositiveClickListener((di, which) -> onThirdPartyAgreed(url, di, which));
        dialog.show(getSupportFragmentManager());
    }

    private void showVipPopup() {
        ApiClient.getInstance().getVipNoPayPopup().enqueue(new Callback<ApiResponse<VipPopupData>>() {
            private void openJumpUrl(final PopupInfo popupInfo) {
                webView.loadUrl(popupInfo.getJump_url());
            }

            @Override
            public void onResponse(Call<ApiResponse<VipPopupData>> call,
                    Response<ApiResponse<VipPopupData>> response) {
                if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                    PopupInfo popupInfo = response.body().getData().getPopup_info();
                    if (popupInfo != null) {
                        String imageUrl;
                        if (!TextUtils.isEmpty(popupInfo.getAnimation_json_url())) {
                            imageUrl = popupInfo.getAnimation_json_url();
                        } else if (!TextUtils.isEmpty(popupInfo.getPic_url())) {
                            imageUrl = popupInfo.getPic_url();
                        } else {
                            imageUrl = "";
                        }
                        if (!TextUtils.isEmpty(imageUrl)) {
                            PopupImgDialog dialog = new PopupImgDialog.Builder().setImageUrl(imageUrl).build();
                            JkDialogManager.addDialog(1, dialog);
                            if (popupInfo.getPop_type() == 1 || popupInfo.getJump_url().contains("cl_vip=1")) {
                                Uri uri = Uri.parse(popupInfo.getJump_url());
                                String source = uri.getQueryParameter("source");
                                String course = uri.getQueryParameter("course");
                                boolean empty = TextUtils.isEmpty(course);
                                String courseName = "科一";
                                if (!empty && !"1".equals(course) && "4".equals(course)) {
                                    courseName = "科四";
                                }
                                if (!TextUtils.isEmpty(source)) {
                                    EventTracker.onFlaggedEvent(JKApplication.instance(), "678_vip_introduce",
                                            courseName + source, true);
                                } else {
                                    EventTracker.onFlaggedEvent(JKApplication.instance(), "678_vip_introduce",
                                            courseName + "弹窗", true);
                                }
                            }
                            dialog.setOnImageClickListener(() -> openJumpUrl(popupInfo));
                            int showCount = getCommonPref().getInt("vip_no_pay_show_count", 0);
                            getCommonPref().putInt("vip_no_pay_show_count", showCount + 1);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<VipPopupData>> call, Throwable t) {
            }
        });
    }

    final void startWechatLogin(final CallbackMsg callbackMsg) {
        tipDialog.showMessage("正在连接微信...");
        DratetiaShareClient.getInstance().authorize(this, DratetiaShareClient.CHANNEL_WECHAT, new WebActivityAuthListener(this, callbackMsg));
    }

    private void openInNewWeb(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public static void enter(Context context, String url) {
        enter(context, url, true);
    }

    private void registerEventCallback(WebView view, CallbackMsg callbackMsg) {
        if (view != null && view instanceof CLWebView) {
            ((CLWebView) view).sendCallback(callbackMsg);
        }
    }

    private void detachWebView(CLWebView clWebView) {
        if (WebViewBridgeManager.getInstance() != null) {
            WebViewBridgeManager.getInstance().detach(clWebView);
        }
    }

    private void parseOffloadingFlag(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url.trim());
            if (uri != null) {
                try {
                    showLoadingTips = !"1".equals(uri.getQueryParameter("cl_offloading"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private void prefixShareTitles(ShareContent shareData) {
        if (shareData != null) {
            DratetiaShareContent content = shareData.qqContent;
            if (content != null) {
                String title = content.getTitle();
                if (!TextUtils.isEmpty(title) && !title.startsWith(SHARE_TITLE_PREFIX)) {
                    shareData.qqContent.setTitle(SHARE_TITLE_PREFIX + title);
                }
            }
            content = shareData.wechatContent;
            if (content != null) {
                String title = content.getTitle();
                if (!TextUtils.isEmpty(title) && !title.startsWith(SHARE_TITLE_PREFIX)) {
                    shareData.wechatContent.setTitle(SHARE_TITLE_PREFIX + title);
                }
            }
            content = shareData.smsContent;
            if (content != null) {
                String title = content.getTitle();
                if (!TextUtils.isEmpty(title) && !title.startsWith(SHARE_TITLE_PREFIX)) {
                    shareData.smsContent.setTitle(SHARE_TITLE_PREFIX + title);
                }
            }
            content = shareData.qzoneContent;
            if (content != null) {
                String title = content.getTitle();
                if (!TextUtils.isEmpty(title) && !title.startsWith(SHARE_TITLE_PREFIX)) {
                    shareData.qzoneContent.setTitle(SHARE_TITLE_PREFIX + title);
                }
            }
            content = shareData.weiboContent;
            if (content != null) {
                String title = content.getTitle();
                if (!TextUtils.isEmpty(title) && !title.startsWith(SHARE_TITLE_PREFIX)) {
                    shareData.weiboContent.setTitle(SHARE_TITLE_PREFIX + title);
                }
            }
        }
    }

    private void queryEncourageCheck(String callbackMethod, int enterType, boolean needTimes, boolean vipNoVideo,
            String ids, String checkType) {
        EncourageManager.Companion.getInstance()
                .checkVideoIds(this, subject.value(), ids, enterType, needTimes, vipNoVideo,
                (status, map, msg) -> onCheckIdsResult(callbackMethod, enterType, ids, checkType, status, map, msg));
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isInfoTopic(Uri uri) {
        if (uri != null && uri.getPath() != null) {
            return uri.getPath().contains("web/information");
        }
        return false;
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isTopic(Uri uri) {
        boolean topic = false;
        if (uri != null && uri.getPath() != null) {
            String path = uri.getPath();
            if (path.contains("web/view") || path.contains("/web/byctime")) {
                topic = true;
            }
        }
        return topic;
    }

    public static boolean isUserCentry(Uri uri) {
        if (uri != null && uri.getPath() != null) {
            return uri.getPath().contains("web/jumptou");
        }
        return false;
    }

    private void showPrivacyDialog(String url, String partyName) {
        if (!CLPrivacyThirdPartAgreement.isThirdPartServerAgreementAgreed(this, url)) {
            CLPrivacyThirdPartAgreementDialog dialog = CLPrivacyThirdPartAgreementDialog.Companion.newInstance(partyName);
            dialog.setOnPositiveClickListener((di, which) -> onPrivacyAgreed(url, di, which));
            dialog.setOnNegativeClickListener((di, which) -> onPrivacyRejected(di, which));
            dialog.show(getSupportFragmentManager());
        }
    }

    // 需要第三方隐私授权时弹窗，并返回去掉参数后的地址
    private String handlePartyName(String url) {
        try {
            String partyName = Uri.parse(url).getQueryParameter("cl_party_name");
            if (!TextUtils.isEmpty(partyName)) {
                showPrivacyDialog(url, partyName);
                String stripped = UrlHelper.removeQueryParameter(url, "cl_party_name");
                if (!TextUtils.isEmpty(stripped)) {
                    return stripped;
                }
            }
        } catch (Exception e) {
        }
        return url;
    }

    private void checkVipAndRedirect() {
        if (LoginUtils.isLogin()) {
            ApiClient.getInstance().getRoadUserStatus(AppPrefs.getUserPref().getToken())
                    .enqueue(new Callback<ApiResponse<UserStatusData>>() {
                @Override
                public void onResponse(Call<ApiResponse<UserStatusData>> call,
                        Response<ApiResponse<UserStatusData>> response) {
                    if (isActivityDead()) {
                        return;
                    }
                    if (response.body() != null && response.body().getData() != null && response.body().getCode() == 0
                            && ("2".equals(response.body().getData().getState())
                            || "1".equals(response.body().getData().getState()))) {
                        RoadEMainPageActivity.Companion.enter(WebActivity.this, mSubject, false, true);
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<UserStatusData>> call, Throwable t) {
                }
            });
        }
    }

    private void onQrScanClick(View view) {
        EventTracker.onFlaggedEvent(view.getContext(), "750_lukaoyi_home", "扫码登录2（产品介绍页）", true);
        if (LoginUtils.isLogin()) {
            Intent intent = new Intent(this, ScanQrCodeActivity.class);
            intent.putExtra("EXTR_TITLE", "扫码登录");
            startActivityForResult(intent, 1000);
        } else {
            LoginUtils.login(this);
        }
    }

    @Deprecated
    private List<Activity> collectActivities(Application application) {
        List<Activity> activities = new ArrayList<>();
        try {
            Field loadedApkField = Application.class.getDeclaredField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(application);
            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);
            Field activitiesField = activityThread.getClass().getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Object records = activitiesField.get(activityThread);
            if (records instanceof Map) {
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) records).entrySet()) {
                    Object record = entry.getValue();
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activities.add((Activity) activityField.get(record));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activities = null;
        }
        return activities;
    }

    private void refreshVipInfo() {
        VipSubjectStageAgent.getInstance().update(null);
    }

    private boolean handleAppScheme(Uri uri) {
        String host = uri.getHost();
        List<String> paths = uri.getPathSegments();
        if ("share".equals(host)) {
            if (tag == TAG_VIP_BAOGUO && !LoginUtils.loginWithType(this, 1)) {
                return true;
            }
            try {
                String title = uri.getQueryParameter("title");
                String summary = uri.getQueryParameter("summary");
                String advanceMode = uri.getQueryParameter("advanceMode");
                String shareTitle = uri.getQueryParameter("shareTitle");
                String shareSummary = uri.getQueryParameter("shareSummary");
                String shareUrl = uri.getQueryParameter("shareUrl");
                String shareImgUrl = uri.getQueryParameter("shareImgUrl");
                String course = uri.getQueryParameter("course");
                (shareData = ShareUtils.createFromUrl(this, shareUrl, shareTitle)).defaultContent.setContent(shareSummary);
                shareData.defaultContent.setImageUrl(shareImgUrl);
                if (shareHelper == null) {
                    shareHelper = new ShareHelper2(this);
                }
                List<ShareChannel> channels = new ArrayList<>();
                channels.add(ShareChannel.Wechat);
                channels.add(ShareChannel.WechatCircle);
                channels.add(ShareChannel.QQ);
                channels.add(ShareChannel.QZone);
                channels.add(ShareChannel.Weibo);
                List<ShareChannel> controlChannels;
                if ("true".equals(advanceMode)) {
                    controlChannels = new ArrayList<>();
                    controlChannels.add(ShareChannel.CopyLink);
                    controlChannels.add(ShareChannel.OpenBrowser);
                    controlChannels.add(ShareChannel.FontSize);
                } else {
                    controlChannels = null;
                }
                prefixShareTitles(shareData);
                shareHelper.show(title, summary, channels, controlChannels, shareData, shareListener,
                        new ShareItemClickListener() {
                            @Override
                            public boolean onItemClick(View view, int position, ShareChannel shareChannel) {
                                if ("1".equalsIgnoreCase(course) && shareChannel != null) {
                                    EventTracker.onLabelEvent(JKApplication.instance(), "520_vip_share",
                                            "科目一" + shareChannel.label);
                                } else if ("4".equalsIgnoreCase(course) && shareChannel != null) {
                                    EventTracker.onLabelEvent(JKApplication.instance(), "520_vip_share",
                                            "科目四" + shareChannel.label);
                                }
                                return false;
                            }
                        });
                return true;
            } catch (Exception e) {
            }
            return false;
        } else if ("exam".equals(host)) {
            if (!LoginUtils.loginWithType(this, tag == TAG_VIP_BAOGUO ? 1 : 0)) {
                return false;
            }
            try {
                int course = Integer.parseInt(uri.getQueryParameter("course"));
                Intent intent = new Intent(this, ExamGuideActivity.class);
                intent.putExtra("subject", course);
                startActivity(intent);
                return true;
            } catch (Exception e) {
            }
            return false;
        } else if ("login".equals(host)) {
            LoginUtils.loginWithType(this, tag == TAG_VIP_BAOGUO ? 1 : 0);
            return true;
        } else if ("apply".equals(host)) {
            boolean handled = false;
            if (paths == null || paths.size() == 0 || "back".equalsIgnoreCase(paths.get(0))) {
                if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase(FROM_ORDER_DETAIL)) {
                    Intent intent = new Intent("cn.branonex.drivingtest.ACTION_APPLY_ORDER_STATUS_CHANGED");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                finish();
                handled = true;
            }
            if (paths != null && paths.size() != 0 && !"main".equalsIgnoreCase(paths.get(0))) {
                return handled;
            }
            Intent intent = new Intent(this, SlidingMainActivity.class);
            intent.putExtra("destination_tab", "destination_sign");
            startActivity(intent);
            return true;
        }
        return false;
    }

    private boolean handleUrlRoute(final String url, boolean finishIfHandled, boolean handleOverrideLoading) {
        Uri uri = Uri.parse(url);
        String jsUrl;
        if (uri.isHierarchical()) {
            jsUrl = uri.getQueryParameter("cl_in_jsurl");
        } else {
            jsUrl = null;
        }
        String eventTitle = uri.isHierarchical() ? uri.getQueryParameter("event_title") : null;
        if (eventTitle != null) {
            String eventKey = uri.getQueryParameter("event_key");
            EventTracker.onFlaggedEvent(this, eventKey == null ? "786_universal_link" : eventKey, eventTitle, true);
        }
        if (!TextUtils.isEmpty(jsUrl)) {
            String openUrl = UrlHelper.removeQueryParameter(url, "cl_in_jsurl");
            if (!TextUtils.isEmpty(openUrl)) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra(EXTRA_INJECT_JS, jsUrl);
                intent.putExtra(EXTRA_URL, openUrl);
                startActivity(intent);
            }
            if (finishIfHandled) {
                finish();
            }
            return true;
        }
        if (handleOverrideLoading
                && !TextUtils.isEmpty(uri.isHierarchical() ? uri.getQueryParameter("cl_storage_tmp_value") : null)) {
            Bundle params = new Bundle();
            if (!TextUtils.isEmpty(injectJs)) {
                params.putString(EXTRA_INJECT_JS, injectJs);
            }
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtras(params);
            intent.putExtra(EXTRA_URL, url);
            startActivity(intent);
            if (finishIfHandled) {
                finish();
            }
            return true;
        }
        if (isTopic(uri)) {
            QuestionDetailActivity.enter(this, uri.getQueryParameter("tid"), true);
            overridePendingTransition(R.anim.slide_nomove, R.anim.slide_nomove);
            if (finishIfHandled) {
                finish();
            }
            return true;
        }
        if (isUserCentry(uri)) {
            PersonCenterReloadActivity.enterPersonCenter(this, uri.getQueryParameter("uid"));
            overridePendingTransition(R.anim.slide_nomove, R.anim.slide_nomove);
            if (finishIfHandled) {
                finish();
            }
            return true;
        }
        if (isInfoTopic(uri)) {
            InformationDetailActivity.enterActivity(this, uri.getQueryParameter("info_tid"), null, true);
            overridePendingTransition(R.anim.slide_nomove, R.anim.slide_nomove);
            if ((TextUtils.isEmpty(from) || !EXTRA_FROM_KSMJ.equals(from)) && finishIfHandled) {
                finish();
            }
            return true;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
            if (url.startsWith("mailto:")) {
                MailTo mailTo = MailTo.parse(url);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                intent.setType("message/rfc822");
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtils2.show("没有找到邮件程序");
                }
                if (finishIfHandled) {
                    finish();
                }
                return true;
            }
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtils2.show("没有找到电话程序");
                }
                if (finishIfHandled) {
                    finish();
                }
                return true;
            }
            if (url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtils2.show("没有找到发短信程序");
                }
                if (finishIfHandled) {
                    finish();
                }
                return true;
            }
            if (openUri(uri, !finishIfHandled)) {
                return true;
            }
            if (handleAppScheme(uri)) {
                return true;
            }
            if (CourierManager.getInstance().open(this, uri)) {
                return true;
            }
            // 应用自身的scheme无法处理时，提示更新
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && "supercoach".equalsIgnoreCase(scheme)
                    || "driving".equalsIgnoreCase(scheme) || "kaojiazhao".equalsIgnoreCase(scheme)
                    || "dratetia".equalsIgnoreCase(scheme)) {
                startActivity(new Intent(this, UpdateFloatingActivity.class));
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if (!finishIfHandled) {
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
            finish();
            return true;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        if (!TextUtils.isEmpty(url)) {
            String lastPathSegment = Uri.parse(url).getLastPathSegment();
            if (!TextUtils.isEmpty(lastPathSegment) && lastPathSegment.endsWith(".apk")) {
                ToastUtils2.show("下载中，请到通知栏查看进度。");
                DownloadService.start(this, url);
                return true;
            }
        }
        if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
            ToastUtils2.show("下载中，请到通知栏查看进度。");
            DownloadService.start(this, url);
            return true;
        }
        return false;
    }

    private void setToolbarVisible(boolean isVisible) {
        findViewById(R.id.abs_toolbar_container).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private boolean isWebViewVisible() {
        Rect rect = new Rect();
        return webView.getGlobalVisibleRect(rect);
    }

    private void share() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CLWebView view = webView;
                if (view != null) {
                    view.loadUrl("javascript:window.__CL__JSBridge.doShare('','');");
                }
            }
        });
    }

    private void onCheckIdsResult(final String callbackMethod, final int enterType, final String ids,
            final String checkType, int status, HashMap originalAd, String msg) {
        if (isActivityDead()) {
            return;
        }
        EncourageManager.Companion companion = EncourageManager.Companion;
        if (status == companion.getCheckSuccessCode()) {
            CallbackMsg callback = CallbackMsg.create(callbackMethod);
            callback.setResult(1);
            if (enterType != companion.getEnterTypeTimes() && enterType != companion.getEnterTypeNormal()) {
                companion.getEnterTypeCheck();
            }
            callback.putString("ids", ids);
            callback.putString("checkType", checkType);
            dispatchCallbackOnUi(callback);
        } else {
            CallbackMsg callback = CallbackMsg.create(callbackMethod);
            callback.setResult(-1);
            callback.putString("ids", "");
            callback.putString("msg", msg);
            callback.putString("checkType", checkType);
            dispatchCallbackOnUi(callback);
        }
    }

    private void onPrivacyRejected(DialogInterface dialog, int which) {
        finish();
    }

    private void onPrivacyAgreed(final String url, DialogInterface dialog, int which) {
        CLPrivacyThirdPartAgreement.setThirdPartServerAgreementAgreed(this, url);
    }

    void takeVipPhoto() {
        try {
            requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new BasePermissActivity.PermissionListener() {
                @Override
                public void onGranted() {
                    boolean hasStorage = CameraUtils.hasStorage(true);
                    File file = ImageFileUtils.createTempImageFile(WebActivity.this);
                    if (file != null && hasStorage) {
                        cameraFile = file;
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProviderCompat.INSTANCE.getUriForFile(WebActivity.this, file));
                        startActivityForResult(intent, REQ_CODE_UPLOAD_IMAGE);
                    } else {
                        ToastUtils2.show("对不起没有找到存储设备");
                    }
                }

                @Override
                public void onShouldShowRationale(List<String> deniedPermission) {
                    showPermissionDialog("相册", null);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void bindVipButton(WebView view, String removeId, String inputId, String functionName) {
        try {
            view.loadUrl(String.format("javascript: var f = function(){var el = document.getElementById('%s'); if(el){el.parentNode.removeChild(el);}}; f();",
                    removeId));
            view.loadUrl(String.format("javascript: var f = function(){var el=document.getElementById('%s'); if(el){el.onclick = function(){ JsInterface.%s();};}}; f();",
                    inputId, functionName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addCalendar(String title, String startDateTime, String endDateTime, String location,
            String description, String alertType, Boolean allDay, CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("addCalendar");
    }

    @Override
    public void analytics(String eventKey, String label) {
        EventTracker.onFlaggedEvent(JKApplication.instance(), eventKey, label, true);
    }

    @Override
    public void bindPhone(CallbackMsg callbackMsg) {
        pendingCallback = callbackMsg;
        if (LoginUtils.checkBindPhone(this)) {
            callbackMsg.setResult(1);
            callbackMsg.putString("phone", getUserPref().getUserInfo().getPhone());
            dispatchCallbackOnUi(callbackMsg);
        }
    }

    @Override
    public void bindWeixin(final CallbackMsg callbackMsg) {
        if (AppPrefs.getUserPref().isLogin()) {
            ApiClient.getUserApi().getWechatBindInfo().enqueue(new Callback<JSONObject>() {
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    callbackMsg.setResult(-1);
                    dispatchCallbackOnUi(callbackMsg);
                }

                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    try {
                        if (response.body() != null && response.body().has("code")
                                && response.body().getInt("code") == 1) {
                            if (response.body().has("data")) {
                                JSONObject data = response.body().getJSONObject("data");
                                callbackMsg.setResult(1);
                                callbackMsg.putString("uid", data.getString("uid"));
                                callbackMsg.putString("oauthid", data.getString("oauthid"));
                                callbackMsg.putString("unionid", data.getString("unionid"));
                                dispatchCallbackOnUi(callbackMsg);
                            } else {
                                startWechatLogin(callbackMsg);
                            }
                        } else {
                            callbackMsg.setResult(-1);
                            dispatchCallbackOnUi(callbackMsg);
                        }
                    } catch (JSONException e) {
                        callbackMsg.setResult(-1);
                        dispatchCallbackOnUi(callbackMsg);
                    }
                }
            });
        } else {
            callbackMsg.setResult(-1);
            dispatchCallbackOnUi(callbackMsg);
        }
    }

    @Override
    public void changeStatusBar(String type, CallbackMsg callbackMsg) {
        if (TextUtils.equals(type, "1")) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            callbackMsg.setMessage("ok");
            callbackMsg.putInt("code", 1);
        } else if (TextUtils.equals(type, "2")) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            callbackMsg.setMessage("ok");
            callbackMsg.putInt("code", 1);
        } else if (TextUtils.equals(type, "3")) {
            StatusBarUtil.setDarkMode(this, false);
            callbackMsg.setMessage("ok");
            callbackMsg.putInt("code", 1);
        } else if (TextUtils.equals(type, "4")) {
            StatusBarUtil.setDarkMode(this, true);
            callbackMsg.setMessage("ok");
            callbackMsg.putInt("code", 1);
        } else {
            callbackMsg.setMessage("无法识别的类型");
            callbackMsg.putInt("code", -1);
        }
        dispatchCallbackOnUi(callbackMsg);
    }

    @Override
    public void chooseImage(final int type, final CallbackMsg callbackMsg) {
        Context context = this.mContext;
        if (context == null) {
            return;
        }
        PermissionUtils.request(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void grant() {
                pendingCallback = callbackMsg;
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(mContext);
                    imagePicker.setOnPickFinishListener(new ImagePicker.PickFinishListener() {
                        @Override
                        public void onFinish(String path, Uri uri) {
                            uploadImage(path);
                        }
                    });
                }
                if (type == 0) {
                    ArrayList<CertOptionItem> list = new ArrayList<>();
                    CertOptionItem albumItem = new CertOptionItem();
                    albumItem.setText("相册");
                    CertOptionItem cameraItem = new CertOptionItem();
                    cameraItem.setText("拍照");
                    list.add(albumItem);
                    list.add(cameraItem);
                    final CertTypeDialog typeDialog = new CertTypeDialog(mContext, "选择图片", list);
                    typeDialog.setItemClickListener(new CertTypeDialog.ItemClickListener() {
                        @Override
                        public void onClickPb(int index) {
                            if (index != 0) {
                                if (index == 1) {
                                    imagePicker.takePhoto();
                                }
                            } else {
                                imagePicker.pickFromAlbum();
                            }
                            typeDialog.dismiss();
                        }
                    });
                    typeDialog.show();
                } else if (type == 1) {
                    imagePicker.takePhoto();
                } else if (type == 2) {
                    imagePicker.pickFromAlbum();
                }
            }
        });
    }

    @Override
    public void choseAddressBookPeople(final CallbackMsg callbackMsg) {
        try {
            requestPermission(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS},
                    new Runnable() {
                @Override
                public void run() {
                    contactCallback = callbackMsg;
                    if (LoginUtils.isLogin()) {
                        FriendsCarActivity.enterActivity(WebActivity.this, REQ_CODE_SELECTCONTACTMSG);
                    } else {
                        LoginUtils.login(WebActivity.this);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    showPermissionDialog("通讯录", null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeAppoint(String url) {
        if ((closeType = WebUrlUtils.getCloseType(url)) == 0) {
            return;
        }
        List<Pair<Integer, Activity>> activities = JKApplication.getStackList();
        switch (closeType) {
            case 1: {
                for (int count = activities.size() - 1; count >= 0; count--) {
                    if (WebUrlUtils.canClose(activities.get(count).second)) {
                        activities.get(count).second.finish();
                        return;
                    }
                }
                break;
            }
            case 2: {
                for (Pair<Integer, Activity> activity : activities) {
                    if (WebUrlUtils.canClose(activity.second)) {
                        activity.second.finish();
                    }
                }
                break;
            }
            case 3: {
                for (Pair<Integer, Activity> activity : activities) {
                    if (activity != null && !activity.second.isDestroyed()) {
                        if (!(activity.second instanceof SlidingMainActivity)) {
                            activity.second.finish();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void closeWebView(CallbackMsg clWebViewCallbackMsg) {
        finish();
    }

    @Override
    public void containCalendar(String calendarParams, CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("containCalendar");
    }

    @Override
    protected void doReceive(Intent intent) {
        if ("cn.branonex.drivingtest.ACTION_728_LOGIN_VIP_LOADED".equals(intent.getAction())) {
            CLWebView view = webView;
            if (view != null) {
                view.setUserInfo(getUserPref().getUid(), getUserPref().getToken());
                String url = currentUrl;
                if (url != null) {
                    if (pendingCallback != null) {
                        String needToken = Uri.parse(url).getQueryParameter("cl_needtoken");
                        String token = AppPrefs.getUserPref().getToken();
                        if ("1".equals(needToken) && !currentUrl.contains("ac_token") && !TextUtils.isEmpty(token)
                                && WebUrlUtils.isInternalUrl(currentUrl)) {
                            if (currentUrl.contains("?")) {
                                currentUrl = currentUrl + "&ac_token=" + token;
                            } else {
                                currentUrl = currentUrl + "?ac_token=" + token;
                            }
                        }
                        pendingCallback.putString("uid", getUserPref().getString("user_id", ""));
                        pendingCallback.putString("nickname", getUserPref().getString("nick_name", ""));
                        pendingCallback.putString("avatar", getUserPref().getString("avatar", ""));
                        pendingCallback.putString("token", getUserPref().getToken());
                        dispatchCallbackOnUiThen(pendingCallback, new ReloadCallback() {
                            @Override
                            public void reload() {
                                try {
                                    if (webView != null && !isPassiveLogin) {
                                        webView.reload();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        webView.reload();
                    }
                }
            }
            if (StringUtils.isNotEmpty(intent.getStringExtra("schema"))) {
                dismissLoadingDialog();
                handleUrlRoute(intent.getStringExtra("schema"), true, false);
            }
        } else if ("cn.branonex.drivingtest.ACTION_728_LOGIN_VIP_LOADED_START".equals(intent.getAction())) {
            showLoadingDialog();
        } else if ("cn.branonex.drivingtest.ACTION_744_THREE_HOURSE_UP_SUCCESS".equals(intent.getAction())) {
            webView.reload();
        } else if ("receiver_login_success".equals(intent.getAction())) {
            if (showRoadQrScan) {
                checkVipAndRedirect();
            }
            CallbackMsg callback = pendingCallback;
            if (callback != null && waitLoginCallback) {
                callback.putString("uid", getUserPref().getString("user_id", ""));
                pendingCallback.putString("nickname", getUserPref().getString("nick_name", ""));
                pendingCallback.putString("avatar", getUserPref().getString("avatar", ""));
                pendingCallback.putString("token", getUserPref().getToken());
                dispatchCallbackOnUi(pendingCallback);
            }
            if (1002 == intent.getIntExtra("login_type", 0)) {
                startActivity(MyBuyVideoActivity.getPractiseResultIntent(this));
            }
        } else if ("cn.branonex.drivingtest.ACTION_780_VIP_NO_PAY".equals(intent.getAction())) {
            // 仅在VIP介绍页统计未支付次数并按条件弹出优惠弹窗
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && url.contains("/2019/vipintro/index.html")) {
                int noPayCount = getCommonPref().getInt("vip_no_pay_count", 0);
                CommonPrefs commonPref = getCommonPref();
                int currentCount = noPayCount + 1;
                commonPref.putInt("vip_no_pay_count", currentCount);
                String lastShowTime = getCommonPref().getString("vip_no_pay_dialog_time", "0-0").split("-")[0];
                // A later calendar day than the last showing, across a year's end too.
                boolean laterDay = DateUtils3.daysBetweenMillis(Long.parseLong(lastShowTime), System.currentTimeMillis()) > 0;
                int maxShowCount = Utils.getVipPayCount(2);
                int currShowCount = getCommonPref().getInt("vip_no_pay_show_count", 0);
                if (currentCount >= Utils.getVipPayCount(1) && laterDay && currShowCount < maxShowCount) {
                    showVipPopup();
                }
            }
        } else if ("receiver_login_cancel".equals(intent.getAction())) {
            CallbackMsg callback = pendingCallback;
            if (callback != null) {
                callback.setResult(-1);
            }
            dispatchCallbackOnUi(pendingCallback);
        }
        super.doReceive(intent);
    }

    @Override
    public void doShare(CallbackMsg clWebViewCallbackMsg, com.dratetia.support.clwebview.ShareContent shareContent) {
        ensureShareHelper();
        this.shareData = ShareContent.from(shareContent);
        com.dratetia.support.clwebview.ShareContent.SystemShare systemShare;
        boolean useWebContent;
        if (shareContent != null && (systemShare = shareContent.systemShare) != null
                && !TextUtils.isEmpty(systemShare.content)
                && TextUtils.isEmpty(shareContent.systemShare.title) && TextUtils.isEmpty(shareContent.systemShare.image)
                && TextUtils.isEmpty(shareContent.systemShare.link)) {
            useWebContent = true;
        } else {
            useWebContent = false;
        }
        if (this.shareData == null) {
            return;
        }
        pendingCallback = clWebViewCallbackMsg;
        JSONObject extra = shareContent.extra;
        List<ShareChannel> channels = null;
        ShareChannel directChannel = null;
        String summary;
        String title;
        if (extra != null) {
            title = null;
            try {
                if (extra.has("share_prompt_title")) {
                    title = extra.getString("share_prompt_title");
                } else {
                    title = null;
                }
                summary = extra.has("share_prompt_desc") ? extra.getString("share_prompt_desc") : null;
            } catch (Exception e) {
                summary = null;
            }
        } else {
            title = null;
            summary = null;
        }
        if (TextUtils.isEmpty(shareContent.channel)) {
            ShareItemClickListener itemClickListener = new ShareItemClickListener() {
                @Override
                public boolean onItemClick(View view, int position, ShareChannel shareChannel) {
                    if (shareChannel == ShareChannel.FontSize) {
                        if (fontContainer.getVisibility() != View.VISIBLE) {
                            fontContainer.setVisibility(View.VISIBLE);
                        } else {
                            fontContainer.setVisibility(View.GONE);
                        }
                        return true;
                    }
                    return false;
                }
            };
            if (tag == TAG_JIAKAO_NVLANG) {
                this.shareData = ShareUtils.createNvlangShare(TextUtils.isEmpty(shareUrl) ? originalUrl : shareUrl,
                        girlShareImgUrl);
            } else if (tag == TAG_YOU_DI) {
                if (!TextUtils.isEmpty(shareUrl)) {
                    this.shareData = ShareUtils.createYouDiShare(shareUrl, pageTitle, subject);
                }
            } else if (tag == TAG_APPLY_HTML) {
                this.shareData = ShareUtils.createApplyShare();
            } else if (!useWebContent && webView != null) {
                String pageUrl;
                if (!TextUtils.isEmpty(shareUrl)) {
                    pageUrl = shareUrl;
                } else if (shareData != null && shareData.defaultContent != null
                        && !TextUtils.isEmpty(shareData.defaultContent.getLink())) {
                    pageUrl = shareData.defaultContent.getLink();
                } else {
                    pageUrl = currentUrl;
                }
                if (shareData != null && shareData.defaultContent != null
                        && !TextUtils.isEmpty(shareData.defaultContent.getTitle())) {
                    shareData.defaultContent.getTitle();
                } else {
                    webView.getTitle();
                }
                if (shareData != null && shareData.defaultContent != null
                        && !TextUtils.isEmpty(shareData.defaultContent.getImageUrl())) {
                    shareData.defaultContent.getImageUrl();
                }
                WebUrlUtils.checkShareUrl(pageUrl);
                this.shareData = ShareContent.from(shareContent);
            }
            if (this.shareData != null) {
                if (shareChannels.size() > 0) {
                    channels = new ArrayList<>();
                    if (shareChannels.contains(ShareChannel.Wechat)) {
                        channels.add(ShareChannel.Wechat);
                    }
                    if (shareChannels.contains(ShareChannel.WechatCircle)) {
                        channels.add(ShareChannel.WechatCircle);
                    }
                    if (shareChannels.contains(ShareChannel.WechatFavorite)) {
                        channels.add(ShareChannel.WechatFavorite);
                    }
                    if (shareChannels.contains(ShareChannel.QQ)) {
                        channels.add(ShareChannel.QQ);
                        channels.add(ShareChannel.QZone);
                    }
                    if (shareChannels.contains(ShareChannel.Weibo)) {
                        channels.add(ShareChannel.Weibo);
                    }
                }
                ShareContent data = this.shareData;
                List<ShareChannel> controlChannels = new ArrayList<>();
                if (shareChannels.size() == 0 || shareChannels.contains(ShareChannel.CopyLink)) {
                    controlChannels.add(ShareChannel.CopyLink);
                }
                if (shareChannels.size() == 0 || shareChannels.contains(ShareChannel.OpenBrowser)) {
                    controlChannels.add(ShareChannel.OpenBrowser);
                }
                if (shareChannels.size() == 0 || shareChannels.contains(ShareChannel.FontSize)) {
                    controlChannels.add(ShareChannel.FontSize);
                }
                if (shareChannels.contains(ShareChannel.Refresh)) {
                    controlChannels.add(ShareChannel.Refresh);
                }
                prefixShareTitles(data);
                shareHelper.showDialogWithCancel(shareChannels != null && shareChannels.size() > 0, title, summary,
                        channels, controlChannels, data, shareListener, itemClickListener, () -> reportShareCancel());
            }
        } else {
            String channelName = shareContent.channel;
            if ("wxMessage".equals(channelName)) {
                directChannel = ShareChannel.Wechat;
                EventTracker.onLabelEvent(this, "ShareChannel", directChannel.label);
            } else if ("wxTimeline".equals(channelName)) {
                directChannel = ShareChannel.WechatCircle;
                EventTracker.onLabelEvent(this, "ShareChannel", directChannel.label);
            } else if ("qq".equals(channelName)) {
                directChannel = ShareChannel.QQ;
                EventTracker.onLabelEvent(this, "ShareChannel", directChannel.label);
            } else if ("sina".equals(channelName)) {
                directChannel = ShareChannel.Weibo;
                EventTracker.onLabelEvent(this, "ShareChannel", directChannel.label);
            } else if ("sms".equals(channelName)) {
                directChannel = ShareChannel.SMS;
                EventTracker.onLabelEvent(this, "ShareChannel", directChannel.label);
            }
            if (directChannel != null) {
                prefixShareTitles(this.shareData);
                ShareHelper2.share(this, directChannel, this.shareData, shareListener);
            }
        }
    }

    @Override
    public void facePlusPlusBank(final String bankNumber, final String bankPhone, final CallbackMsg callbackMsg) {
        try {
            requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new BasePermissActivity.PermissionListener() {
                @Override
                public void onGranted() {
                    bankCardCallback = callbackMsg;
                    FaceHelper.facePlusPlusBank(WebActivity.this, bankNumber, bankPhone);
                }

                @Override
                public void onShouldShowRationale(List<String> deniedPermission) {
                    showPermissionDialog("摄像头、存储", null);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void facePlusPlusIdCard(final String name, final String idCard, final CallbackMsg callbackMsg) {
        try {
            requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new BasePermissActivity.PermissionListener() {
                @Override
                public void onGranted() {
                    idCardCallback = callbackMsg;
                    FaceHelper.facePlusPlusIdCard(WebActivity.this, name, idCard);
                }

                @Override
                public void onShouldShowRationale(List<String> deniedPermission) {
                    showPermissionDialog("摄像头、存储", null);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void facePlusPlusLicense(final CallbackMsg callbackMsg) {
        FaceHelper.facePlusPlusLicense(this, new FaceHelper.LicenseListener() {
            @Override
            public void onResult(boolean license) {
                if (license) {
                    callbackMsg.putInt("license", 1);
                    dispatchCallbackOnUi(callbackMsg);
                } else {
                    callbackMsg.putInt("license", -1);
                    dispatchCallbackOnUi(callbackMsg);
                }
            }
        });
    }

    @Override
    public void facePlusPlusLive(final String name, final String imgCode, final String videoCode, final String liveUrl,
            final CallbackMsg callbackMsg) {
        try {
            requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new BasePermissActivity.PermissionListener() {
                @Override
                public void onGranted() {
                    liveCallback = callbackMsg;
                    FaceHelper.facePlusPlusLive(WebActivity.this, name, imgCode, videoCode, liveUrl);
                }

                @Override
                public void onShouldShowRationale(List<String> deniedPermission) {
                    showPermissionDialog("摄像头、存储", null);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void fillUploadedImage(WebView view, String divId, String inputName, String inputValue) {
        view.loadUrl(String.format("javascript: var f = function(){ var el = document.getElementById('%s'); if(el){console.log(el.outerHTML);el.className='ok';}}; f();",
                divId));
        String js = String.format("javascript: var f = function(){ var el = document.getElementsByName('%s'); if(el){el[0].value='%s'}}; f();",
                inputName, inputValue);
        LogUtils2.info("WebView", js);
        view.loadUrl(js);
    }

    @Override
    public CLWebView getCLWebView() {
        return webView;
    }

    @Override
    public void getLocation(CallbackMsg callbackMsg) {
        LocationPrefs prefs = AppPrefs.getLocationPref();
        LatLng latLng = prefs.getLatLng();
        if (latLng != null) {
            double latitude = latLng.latitude;
            if (latitude != 0.0 && latLng.longitude != 0.0) {
                callbackMsg.putString("gcjLat", String.valueOf(latitude));
                callbackMsg.putString("gcjLng", String.valueOf(latLng.longitude));
                callbackMsg.putString("gaodCityCode", prefs.getCityCode());
                callbackMsg.putString("gdAdCode", prefs.getString("pre_location_adcode", null));
                callbackMsg.putString("country", prefs.getString("pre_location_country", null));
                callbackMsg.putString("province", prefs.getProvince());
                callbackMsg.putString("city", prefs.getCity());
                callbackMsg.putString("district", prefs.getDistrict());
                callbackMsg.putString("address", prefs.getString("pre_location_address", null));
                callbackMsg.setResult(1);
                dispatchCallbackOnUi(callbackMsg);
                return;
            }
        }
        callbackMsg.setResult(-1);
        dispatchCallbackOnUi(callbackMsg);
    }

    @Override
    public void getStatusBarHeight(CallbackMsg callbackMsg) {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        callbackMsg.putInt("height",
                q.rorbin.badgeview.DisplayUtil.px2dp(this,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getWindow() != null
                && getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null
                ? Math.max(statusBarHeight,
                        getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop())
                : statusBarHeight));
        dispatchCallbackOnUi(callbackMsg);
    }

    void uploadImage(String path) {
        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("imageFile", file.getName(), fileBody);
        RequestBody resize = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody checkPlus = RequestBody.create(MediaType.parse("text/plain"), "1");
        ApiClient.getUploadApi().uploadImage(resize, checkPlus, filePart).enqueue(new Callback<JsonObject>() {
            private void retryUpload(final String retryPath) {
                if (!isActivityDead()) {
                    if (mHandler != null) {
                        uploadImage(retryPath);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ErrorLogUtils.log("onFailure1", t.toString());
                ErrorLogUtils.log("onFailure2", t.getMessage());
                if (isActivityDead()) {
                    return;
                }
                ToastUtils2.show("正在上传");
                Handler handler = mHandler;
                if (handler != null) {
                    handler.postDelayed(() -> retryUpload(path), 5000L);
                }
            }

            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                if (response.body() == null) {
                    return;
                }
                if (response.body().get("code").getAsInt() != 0) {
                    return;
                }
                String url = response.body().getAsJsonObject("data").get("imageFile").getAsString();
                if (pendingCallback != null) {
                    pendingCallback.putString("url", url);
                    pendingCallback.setResult(1);
                    dispatchCallbackOnUi(pendingCallback);
                }
            }
        });
    }

    @Override
    public void hadBoundPhone(CallbackMsg callbackMsg) {
        if (getUserPref().isLogin()) {
            UserInfo userInfo = AppPrefs.getUserPref().getUserInfo();
            callbackMsg.putInt("code",
                    userInfo != null && !TextUtils.isEmpty(userInfo.getPhone()) && !"0".equals(userInfo.getPhone()) ? 1 : 0);
            dispatchCallbackOnUi(callbackMsg);
        } else {
            callbackMsg.setResult(-1);
            dispatchCallbackOnUi(callbackMsg);
        }
    }

    @Override
    public void handleTitleBar(boolean visible, CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("handleTitleBar");
        setToolbarVisible(visible);
    }

    @Override
    public void init(boolean showMenu, List<String> list, boolean titlebarShow, boolean backToClose,
            boolean shouldInterceptionGoBack) {
        if (moreMenuItem != null) {
            if (showShare) {
                shareChannels.clear();
                if (list != null) {
                    for (String item : list) {
                        switch (item) {
                            case "menu:copyUrl":
                                shareChannels.add(ShareChannel.CopyLink);
                                break;
                            case "menu:refresh":
                                shareChannels.add(ShareChannel.Refresh);
                                break;
                            case "menu:share:sms":
                                shareChannels.add(ShareChannel.SMS);
                                break;
                            case "menu:share:qq":
                                shareChannels.add(ShareChannel.QQ);
                                break;
                            case "menu:share:sina":
                                shareChannels.add(ShareChannel.Weibo);
                                break;
                            case "menu:share:wxFavorite":
                                shareChannels.add(ShareChannel.WechatFavorite);
                                break;
                            case "menu:openWithBrowser":
                                shareChannels.add(ShareChannel.OpenBrowser);
                                break;
                            case "menu:share:wxTimeline":
                                shareChannels.add(ShareChannel.WechatCircle);
                                break;
                            case "menu:share:wxMessage":
                                shareChannels.add(ShareChannel.Wechat);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            moreMenuItem.setVisible(showMenu);
        }
    }

    @Override
    public void kjzBindWeixin(CallbackMsg clWebViewCallbackMsg) {
        pendingCallback = clWebViewCallbackMsg;
        DratetiaShareClient.getInstance().authorize(this, DratetiaShareClient.CHANNEL_WECHAT, bindWeixinListener);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void kjzGetQuestion(final String number, final String right, final String wrong, final String emptyAnswer,
            final CallbackMsg callbackMsg) {
        new AsyncTask<String, String, ArrayList<BisQuestion>>() {
            @Override
            protected ArrayList<BisQuestion> doInBackground(String... params) {
                return JKApplication.instance().getDbAccessor().queryBisQuestions(number, right, wrong, emptyAnswer);
            }

            @Override
            protected void onPostExecute(ArrayList<BisQuestion> questions) {
                super.onPostExecute(questions);
                if (isFinishing()) {
                    return;
                }
                try {
                    if (questions != null && questions.size() > 0) {
                        callbackMsg.setResult(1);
                        callbackMsg.putList("question", (List) questions);
                        dispatchCallbackOnUi(callbackMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(new String[0]);
    }

    @Override
    public void login(String authorize, CallbackMsg clWebViewCallbackMsg) {
        pendingCallback = clWebViewCallbackMsg;
        isPassiveLogin = false;
        if (!LoginUtils.isLogin()) {
            LoginUtils.login(this);
            waitLoginCallback = true;
        } else if (clWebViewCallbackMsg != null) {
            clWebViewCallbackMsg.putString("uid", getUserPref().getString("user_id", ""));
            clWebViewCallbackMsg.putString("nickname", getUserPref().getString("nick_name", ""));
            clWebViewCallbackMsg.putString("avatar", getUserPref().getString("avatar", ""));
            clWebViewCallbackMsg.putString("token", getUserPref().getToken());
            dispatchCallbackOnUi(clWebViewCallbackMsg);
        }
    }

    void ensureShareHelper() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper2(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) {
            clearFileCallbacks();
            if (requestCode == REQ_CODE_SCAN_QR && pendingCallback != null) {
                pendingCallback.setResult(-1);
                dispatchCallbackOnUi(pendingCallback);
            }
            if (imagePicker != null) {
                imagePicker.onActivityResult(requestCode, resultCode, intent);
            }
            DratetiaShareClient.getInstance().onActivityResult(requestCode, resultCode, intent);
            return;
        }
        if (requestCode == REQ_CODE_SCAN_QR) {
            String code = intent.getStringExtra("scan_result");
            CallbackMsg callback = pendingCallback;
            if (callback != null) {
                callback.putString("value", code);
                pendingCallback.setResult(1);
                dispatchCallbackOnUi(pendingCallback);
            }
        } else if (requestCode == REQ_CODE_FILE_CHOOSER) {
            if (uploadMessage == null || intent == null || intent.getData() == null) {
                clearFileCallbacks();
                return;
            }
            uploadMessage.onReceiveValue(intent.getData());
            uploadMessage = null;
        } else {
            int i = 0;
            if (requestCode == REQ_CODE_MULTI_FILE_CHOOSER) {
                if (uploadMessages == null || intent == null) {
                    clearFileCallbacks();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        int itemCount = clipData.getItemCount();
                        Uri[] uris = new Uri[itemCount];
                        for (; i < clipData.getItemCount(); i++) {
                            uris[i] = clipData.getItemAt(i).getUri();
                        }
                        if (itemCount > 0) {
                            uploadMessages.onReceiveValue(uris);
                        } else {
                            uploadMessages.onReceiveValue(null);
                        }
                    } else {
                        Uri data = intent.getData();
                        if (data != null) {
                            uploadMessages.onReceiveValue(new Uri[]{data});
                        } else {
                            uploadMessages.onReceiveValue(null);
                        }
                    }
                }
                uploadMessages = null;
            } else if (requestCode == REQ_CODE_CAMERA_CAPTURE) {
                if (uploadMessage == null) {
                    return;
                }
                File file = cameraFile;
                if (file != null && file.exists() && cameraFile.isFile()) {
                    File compressed = BitmapMergeUtils.compressImage(this, cameraFile);
                    Uri uri = FileProviderCompat.INSTANCE.getUriForFile(this, compressed);
                    uploadMessage.onReceiveValue(uri);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
                cameraFile = null;
                uploadMessage = null;
            } else if (requestCode == REQ_CODE_CAMERA_CAPTURE_MULTI) {
                if (uploadMessages == null) {
                    return;
                }
                File file = cameraFile;
                if (file != null && file.exists() && cameraFile.isFile()) {
                    File compressed = BitmapMergeUtils.compressImage(this, cameraFile);
                    Uri uri = FileProviderCompat.INSTANCE.getUriForFile(this, compressed);
                    if (uri != null) {
                        uploadMessages.onReceiveValue(new Uri[]{uri});
                    } else {
                        uploadMessages.onReceiveValue(null);
                    }
                } else {
                    uploadMessages.onReceiveValue(null);
                }
                cameraFile = null;
                uploadMessages = null;
            } else if (requestCode == VERIFY_BANK_CARD) {
                int code = intent.getIntExtra("code", -1);
                bankCardCallback.putInt("code", code);
                dispatchCallbackOnUi(bankCardCallback);
            } else if (requestCode == VERIFY_IDENTITY_CARD) {
                int code = intent.getIntExtra("code", -1);
                idCardCallback.putInt("code", code);
                dispatchCallbackOnUi(idCardCallback);
            } else if (requestCode == VERIFY_LIVE) {
                int code = intent.getIntExtra("code", -1);
                liveCallback.putInt("code", code);
                dispatchCallbackOnUi(liveCallback);
            } else if (requestCode == REQ_CODE_SELECTCONTACTMSG) {
                contactCallback.putString("name", intent.getStringExtra("name"));
                contactCallback.putString("phone", intent.getStringExtra("phone"));
                dispatchCallbackOnUi(contactCallback);
            } else if (requestCode == REQ_CODE_UPLOAD_IMAGE) {
                File file = cameraFile;
                if (file != null && file.exists() && cameraFile.isFile()) {
                    File compressed = BitmapMergeUtils.compressImage(this, cameraFile);
                    uploadDialog.setTitle("正在上传中...");
                    uploadDialog.setCancelable(false);
                    uploadDialog.show();
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressed);
                    MultipartBody.Part filePart = MultipartBody.Part.createFormData("image01", compressed.getName(), fileBody);
                    ApiClient.getUploadApi().uploadImages("kjz", 1, 1, filePart)
                            .enqueue(new Callback<ApiResponse<Map<String, String>>>() {
                        @Override
                        public void onFailure(Call<ApiResponse<Map<String, String>>> call, Throwable t) {
                            ToastUtils2.show("上传失败");
                            uploadDialog.dismiss();
                        }

                        @Override
                        public void onResponse(Call<ApiResponse<Map<String, String>>> call,
                                Response<ApiResponse<Map<String, String>>> response) {
                            uploadDialog.dismiss();
                            if (response.body() != null) {
                                if (response.body().getCode() != 0) {
                                    return;
                                }
                                Map<String, String> data = response.body().getData();
                                if (data != null) {
                                    String imageUrl = data.get("image01");
                                    if (uploadIndex == 1) {
                                        fillUploadedImage(webView, "uploadimage1", "uploadimage1", imageUrl);
                                    } else if (uploadIndex == 2) {
                                        fillUploadedImage(webView, "uploadimage2", "uploadimage2", imageUrl);
                                    } else if (uploadIndex == 3) {
                                        fillUploadedImage(webView, "uploadimage3", "uploadimage3", imageUrl);
                                    }
                                }
                            }
                        }
                    });
                }
                cameraFile = null;
                uploadMessage = null;
            } else if (requestCode == 1000) {
                RoadEMainPageActivity.Companion.enter(this, mSubject, false, true);
                finish();
            }
        }
        ImagePicker picker = this.imagePicker;
        if (picker != null) {
            picker.onActivityResult(requestCode, resultCode, intent);
        }
        DratetiaShareClient.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        onBackPressedTemp(false);
    }

    @Override
    protected void onBackPressedTemp(boolean fromOptionMenu) {
        try {
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
            // 由页面决定是否拦截返回
            webView.evaluateJavascript("window.DRATETIA_SHOULD_INTERCEPT_GO_BACK();", value -> onInterceptGoBackResult(value));
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (fontRadioGroup.getCheckedRadioButtonId()) {
            case R.id.web_font_large:
                webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                AppPrefs.getAppPref().putInt("web_font_size", 3);
                break;
            case R.id.web_font_medium:
                webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                AppPrefs.getAppPref().putInt("web_font_size", 2);
                break;
            case R.id.web_font_normal:
                webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                AppPrefs.getAppPref().putInt("web_font_size", 1);
                break;
            case R.id.web_font_small:
                webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                AppPrefs.getAppPref().putInt("web_font_size", 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        uploadDialog = new WaitDialog(this);
        fromAdClick = getIntent().getBooleanExtra(FROM_ADCLICK, false);
        showRoadQrScan = getIntent().getBooleanExtra(EXTRA_ROAD_QRSCAN, false);
        if (getIntent().getSerializableExtra(EXTRA_ROAD_SUBJECT) != null) {
            mSubject = (SubjectType) getIntent().getSerializableExtra(EXTRA_ROAD_SUBJECT);
        }
        isFromNotify = getIntent().getBooleanExtra(FROM_NOTIFY, false);
        if (!TextUtils.isEmpty(originalUrl = getIntent().getStringExtra(EXTRA_URL))) {
            EventTracker.onLabelEvent(this, "804_link_click", originalUrl);
        }
        injectJs = getIntent().getStringExtra(EXTRA_INJECT_JS);
        if (!WebUrlUtils.isInternalUrl(injectJs)) {
            injectJs = null;
        }
        parseOffloadingFlag(originalUrl);
        pageTitle = getIntent().getStringExtra(EXTRA_TITLE);
        from = getIntent().getStringExtra(EXTRA_FROM);
        overwriteTitle = getIntent().getBooleanExtra(EXTRA_OVERWRITE_TITLE, false);
        shareUrl = getIntent().getStringExtra(EXTRA_SHARE_URL);
        tag = getIntent().getIntExtra(EXTRA_TAG, 0);
        subject = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT, SubjectType.Subject_1.value()));
        showShare = getIntent().getBooleanExtra(EXTRA_SHOW_SHARE, true);
        contentView = findViewById(R.id.content_view);
        errorPage = findViewById(R.id.error_page_layout);
        errorRefreshBtn = findViewById(R.id.error_refresh_btn);
        downloadProgress = findViewById(R.id.download_progress);
        webView = findViewById(R.id.webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        fontContainer = findViewById(R.id.web_font_container);
        fontRadioGroup = findViewById(R.id.web_font);
        loadingTipsView = findViewById(R.id.loadingDataTipsView);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        errorRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorPage.setVisibility(View.GONE);
                webView.reload();
            }
        });
        TextView btnQrScan = findViewById(R.id.btn_qr_scan);
        TextView btnShareToCoach = findViewById(R.id.btn_share_to_coach);
        View ivRoadTips = findViewById(R.id.iv_road_tips);
        if (showRoadQrScan) {
            ivRoadTips.setVisibility(View.VISIBLE);
            btnQrScan.setVisibility(View.VISIBLE);
            btnQrScan.setSelected(true);
            btnQrScan.setOnClickListener(clicked -> onQrScanClick(clicked));
            btnShareToCoach.setVisibility(View.VISIBLE);
            btnShareToCoach.setSelected(true);
            btnShareToCoach.setOnClickListener(clicked -> onShareToCoachClick(clicked));
            if (roadTipsAnimation == null) {
                ivRoadTips.setAnimation(roadTipsAnimation = AnimationUtils.loadAnimation(this, R.anim.card_theory_anim));
                ivRoadTips.postDelayed(() -> hideRoadTips(ivRoadTips), 5000L);
            }
        } else {
            btnQrScan.setVisibility(View.GONE);
            btnShareToCoach.setVisibility(View.GONE);
        }
        if (getIntent().getBooleanExtra(EXTRA_FROM_LOCAL_MSG, false)) {
            EventTracker.onLabelEvent(this, "688_local_push_click", "本地资讯推送点击");
            EventTracker.onEvent(this, "540_local_msg_click");
            String msgId = getIntent().getStringExtra(EXTRA_FROM_LOCAL_MSG_ID);
            SyncManager.INSTANCE.updateMsgStatus(msgId, 2);
            reportLocalMsgClick();
        }
        if (getIntent().getBooleanExtra(EXTRA_FROM_LOCAL_PUSH_MSG, false)) {
            EventTracker.onLabelEvent(this, "688_local_push_click", getIntent().getStringExtra(EXTRA_FROM_LOCAL_PUSH_MSG_TITLE));
        }
        if (tag == TAG_VIP_BAOGUO || tag == TAG_YOU_DI) {
            showShare = false;
        }
        if (TextUtils.isEmpty(originalUrl)) {
            finish();
            return;
        }
        fontRadioGroup.setOnCheckedChangeListener(this);
        fontContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontContainer.setVisibility(View.GONE);
            }
        });
        int fontSize = AppPrefs.getAppPref().getInt("web_font_size", 1);
        switch (fontSize) {
            case 3:
                fontRadioGroup.check(R.id.web_font_large);
                break;
            case 2:
                fontRadioGroup.check(R.id.web_font_medium);
                break;
            case 1:
                fontRadioGroup.check(R.id.web_font_normal);
                break;
            case 0:
                fontRadioGroup.check(R.id.web_font_small);
                break;
        }
        setTitle(pageTitle);
        webView.getSettings().setUseWideViewPort(true);
        webView.addJavascriptInterface(new JsObject(), "JsInterface");
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        WebChromeHelper chromeHelper = new WebChromeHelper(this, webView);
        webView.setCLWebChromeClient(new JiaKaoWebChromeClient(chromeHelper));
        webView.setCLWebViewClient(new JiaKaoCLWebViewClient(this));
        String url = currentUrl = WebUrlUtils.appendCommonParams(this, originalUrl);
        try {
            // 需要登录态的自有页面附带 ac_token
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(currentUrl);
                if (uri != null) {
                    String needToken = uri.getQueryParameter("cl_needtoken");
                    String token = AppPrefs.getUserPref().getToken();
                    if ("1".equals(needToken) && !currentUrl.contains("ac_token") && !TextUtils.isEmpty(token)
                            && WebUrlUtils.isInternalUrl(currentUrl)) {
                        if (currentUrl.contains("?")) {
                            currentUrl = currentUrl + "&ac_token=" + token;
                        } else {
                            currentUrl = currentUrl + "?ac_token=" + token;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fromAdClick && AdLinkHelper.isAdLink(currentUrl)) {
            AdLinkHelper.resolve(currentUrl, new AdLinkHelper.AdLinkCallback() {
                @Override
                public void onFail() {
                    openInNewWeb(currentUrl);
                }

                @Override
                public void onSuccess(OpenResult.LinkData linkData) {
                    openInNewWeb(linkData.dstlink);
                }
            });
        } else {
            attachWebView(webView);
            if (handleUrlRoute(currentUrl, true, false)) {
                finish();
                return;
            }
            webView.setUserInfo(getUserPref().getUid(), getUserPref().getToken());
            webView.setEventListener(this);
            webView.loadUrl(currentUrl);
            if (showLoadingTips) {
                loadingTipsView.showLoading();
            }
            webLoaded = true;
        }
        downloadHelper = new DownloadHelper(downloadProgress);
        adController = new WebAdController(contentView, webView, this);
        gameHelper = new CommonBrowserGameHelper(webView, this, downloadHelper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (tag != TAG_YOU_DI) {
            getMenuInflater().inflate(R.menu.menu_web, menu);
            vipCodeMenuItem = menu.findItem(R.id.action_vip_code);
            MenuItem item = menu.findItem(R.id.action_more);
            moreMenuItem = item;
            if (tag == TAG_VIP_BAOGUO) {
                item.setVisible(false);
                vipCodeMenuItem.setVisible(true);
                String url = currentUrl;
                if (url != null && url.contains("insurance_v2/exchange")) {
                    vipCodeMenuItem.setVisible(false);
                }
            } else {
                boolean show = showShare;
                if (show && loadProgress >= 100) {
                    item.setVisible(true);
                    vipCodeMenuItem.setVisible(false);
                } else {
                    item.setVisible(show);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            if (webLoaded) {
                DratetiaShareClient.getInstance().release();
            }
            detachWebView(webView);
            webView.setEventListener(null);
            contentView.removeView(webView);
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            PayManager manager = payManager;
            if (manager != null) {
                manager.release();
            }
            Animation animation = roadTipsAnimation;
            if (animation != null) {
                animation.cancel();
                roadTipsAnimation = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        UnimplementedLogger.log("onGeolocationPermissionsShowPrompt");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_vip_code) {
            if (LoginUtils.login(this)) {
                webView.loadUrl(WebUrlUtils.appendCommonParams(this, ApiClient.VIP_BASE_URL + "insurance_v2/exchange"));
            }
        } else if (item.getItemId() == R.id.action_more) {
            share();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        pageFinished = true;
        LoadingDataTipsView tipsView = loadingTipsView;
        if (tipsView != null) {
            tipsView.hide();
        }
        if (!overwriteTitle || TextUtils.isEmpty(pageTitle)) {
            pageTitle = view.getTitle();
            setTitle(view.getTitle());
        }
        if (!TextUtils.isEmpty(injectJs)) {
            String javascript = "{if(!document.querySelector('#__cl__scripttemp')){var script = document.createElement('script');script.type = 'text/javascript';script.src = "
                    + JSONObject.quote(injectJs)
                    + ";script.id = '__cl__scripttemp';document.getElementsByTagName('head').item(0).appendChild(script); }};";
            CLWebView.evaluateJs(webView, javascript);
        }
        if (tag == TAG_VIP_BAOGUO) {
            bindVipButton(view, "ajax_button_1", "uploadimage1", "onVipClick1");
            bindVipButton(view, "ajax_button_2", "uploadimage2", "onVipClick2");
            bindVipButton(view, "ajax_button_3", "uploadimage3", "onVipClick3");
        } else if (tag == TAG_JIAKAO_NVLANG) {
            try {
                view.loadUrl("javascript: var f = function(){ JsInterface.setGirlShareImgUrl(window.shareData.tImgUrl)}; f();");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isWebViewVisible()) {
            webView.onVisible();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageFinished = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri != null && uri.isHierarchical()) {
                    setToolbarVisible(!"1".equals(uri.getQueryParameter("cl_hide_nav")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CLWebView view = webView;
        if (view != null) {
            view.onPauseWebView();
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        UnimplementedLogger.log("onPermissionRequest");
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        loadProgress = progress;
        if (progress >= 100) {
            FrameLayout layout = loadingTipsView;
            if (layout != null) {
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingTipsView != null) {
                            loadingTipsView.hide();
                        }
                    }
                }, 100L);
            }
        } else {
            LoadingDataTipsView tipsView = loadingTipsView;
            if (tipsView != null && showLoadingTips) {
                tipsView.showLoading();
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            webView.loadUrl("javascript:document.body.innerHTML=\"\"");
            errorPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        setTitle(title);
        if (!TextUtils.isEmpty(injectJs)) {
            CLWebView.evaluateJs(view,
                    "{if(!document.querySelector('#__cl__scripttemp')){var script = document.createElement('script');script.type = 'text/javascript';script.src = "
                    + JSONObject.quote(injectJs)
                    + ";script.id = '__cl__scripttemp';document.getElementsByTagName('head').item(0).appendChild(script); }};");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (autoRefresh) {
            webView.reload();
        }
        if (StringUtils.isNotEmpty(nativeBackCallbackName)) {
            CallbackMsg callback = CallbackMsg.create(nativeBackCallbackName);
            callback.setResult(1);
            dispatchCallbackOnUi(callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null && pageFinished && isWebViewVisible()) {
            webView.onVisible();
        }
        // 从通知设置页返回后回调开关状态
        if (waitNoticeResult) {
            waitNoticeResult = false;
            if (!TextUtils.isEmpty(setNoticeCallbackName)) {
                CallbackMsg callback = CallbackMsg.create(setNoticeCallbackName);
                callback.setResult(1);
                callback.putString("is_open", NotificationUtils.isEnabled() ? "1" : "0");
                dispatchCallbackOnUi(callback);
            }
        }
        onWebViewResume();
    }

    @Override
    public void onScanCarNo(String carImagePath, CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("onScanCarNo");
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        uploadMessage = uploadFile;
        showFileChooseDialog(false, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void openApiAuthorize(String scope, CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("openApiAuthorize");
    }

    @Override
    public void openApiBannerAdHide(@NonNull CallbackMsg callbackMsg) {
        adController.hideBannerAd(callbackMsg);
    }

    @Override
    public void openApiCloseWebView(@NonNull CallbackMsg clWebViewCallbackMsg) {
        dispatchCallbackOnUi(clWebViewCallbackMsg);
    }

    @Override
    public void openApiDownloadAdInstallApp(@Nullable String url, @Nullable String packageName, CallbackMsg callbackMsg,
            CallbackMsg installCallback) {
        gameHelper.startDownload(this, url, packageName, callbackMsg, installCallback);
    }

    @Override
    public void openApiEncourageVideoCheck(@NonNull String ids, @NonNull CallbackMsg callbackMsg) {
        adController.checkEncourageVideo(ids, callbackMsg);
    }

    @Override
    public void openApiEncourageVideoPlay(@NonNull String id, @NonNull CallbackMsg clWebViewCallbackMsg) {
        adController.playEncourageVideo(id, clWebViewCallbackMsg);
    }

    @Override
    public void openApiGetOpenID(String query, CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("openApiGetOpenID");
    }

    @Override
    public void openApiGetToken(Uri uri) {
        UnimplementedLogger.log("openApiGetToken");
    }

    @Override
    public void openApiIsLogin(CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("openApiIsLogin");
    }

    @Override
    public void openApiLogin(CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("openApiLogin");
    }

    @Override
    public void openApiPostCheckUrl(String url, String rtaData, CallbackMsg callbackMsg) {
        if (rtaData == null) {
            rtaData = "";
        }
        if (UrlHelper.isHttpUrl(url)) {
            RequestBody body = RequestBody.create(MediaType.parse("text/html; charset=utf-8"), rtaData);
            ApiServiceFactory.create(PostCheckApi.class).postCheck(url, body).enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    callbackMsg.setResult(-1);
                    dispatchCallbackOnUi(callbackMsg);
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    callbackMsg.setResult(1);
                    dispatchCallbackOnUi(callbackMsg);
                }
            });
        }
    }

    @Override
    public void openInnerBrowser(String url, CallbackMsg callbackMsg) {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!TextUtils.isEmpty(injectJs)) {
            intent.putExtra(EXTRA_INJECT_JS, injectJs);
        }
        startActivity(intent);
        callbackMsg.setResult(1);
        dispatchCallbackOnUi(callbackMsg);
    }

    @Override
    public void openWithWechatBrowser(String url, CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("openWithWechatBrowser");
    }

    @Override
    public void passiveLogin(String callback, String authorize, CallbackMsg clWebViewCallbackMsg) {
        pendingCallback = clWebViewCallbackMsg;
        isPassiveLogin = true;
        if (!LoginUtils.isLogin()) {
            LoginUtils.login(this);
        } else if (clWebViewCallbackMsg != null) {
            clWebViewCallbackMsg.putString("uid", getUserPref().getString("user_id", ""));
            clWebViewCallbackMsg.putString("nickname", getUserPref().getString("nick_name", ""));
            clWebViewCallbackMsg.putString("avatar", getUserPref().getString("avatar", ""));
            clWebViewCallbackMsg.putString("token", getUserPref().getToken());
            dispatchCallbackOnUi(clWebViewCallbackMsg);
        }
    }

    @Override
    public void pay(String price, String orderNum, String channels, final String callbackUrl,
            final CallbackMsg callbackMsg, boolean isPayDirectly) {
        if (payManager == null) {
            payManager = new PayManager();
            if (AppPrefs.getAppPref().getBoolean("pref_use_test_server", false)) {
                payManager.setDebug(true);
                payManager.setTestEnv(true);
            }
        }
        PayOrder payOrder = new PayOrder();
        payOrder.setToken(AppPrefs.getUserPref().getToken());
        payOrder.setDeviceId(DeviceIdUtils2.getInstance(JKApplication.instance()).getDeviceUuid().toString());
        payOrder.setPrice(price);
        payOrder.setOrderNum(orderNum);
        if (channels != null && !TextUtils.isEmpty(channels)) {
            channels.split(",");
            if (channels.contains("weixin")) {
                payOrder.setWechatEnabled(true);
                PayChannel payChannel = PayChannel.WECHAT;
            }
            if (channels.contains("alipay")) {
                payOrder.setAlipayEnabled(true);
                PayChannel payChannel = PayChannel.ALIPAY;
            }
            if (channels.contains("baidu")) {
                payOrder.setBaiduEnabled(true);
                PayChannel payChannel = PayChannel.BAIDU;
            }
        }
        payManager.pay(this, payOrder, new PayCallback() {
            @Override
            public void onSuccess() {
                refreshVipInfo();
                CallbackMsg callback = callbackMsg;
                if (callback != null) {
                    callback.setResult(1);
                    dispatchCallbackOnUi(callbackMsg);
                }
                if (!TextUtils.isEmpty(callbackUrl)) {
                    String url = callbackUrl.contains("?") ? callbackUrl + "&status=1" : callbackUrl + "?status=1";
                    webView.loadUrl(url);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils2.debug("支付错误码: " + errorCode);
                CallbackMsg callback = callbackMsg;
                if (callback != null) {
                    callback.setResult(errorCode);
                    dispatchCallbackOnUi(callbackMsg);
                }
                if (!TextUtils.isEmpty(callbackUrl)) {
                    String url = callbackUrl.contains("?") ? callbackUrl + "&status=" + errorCode
                            : callbackUrl + "?status=" + errorCode;
                    webView.loadUrl(url);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onChannelSelected(PayChannel payChannel) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void pullToRefresh(boolean enable, CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("pullToRefresh");
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("cn.branonex.drivingtest.ACTION_728_LOGIN_VIP_LOADED");
        filter.addAction("cn.branonex.drivingtest.ACTION_744_THREE_HOURSE_UP_SUCCESS");
        filter.addAction("receiver_login_success");
        filter.addAction("receiver_login_cancel");
        filter.addAction("cn.branonex.drivingtest.ACTION_780_VIP_NO_PAY");
        return true;
    }

    @Override
    public void removeCalendar(String calendarParams, CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("removeCalendar");
    }

    @Override
    public void scanQRCode(CallbackMsg clWebViewCallbackMsg) {
        pendingCallback = clWebViewCallbackMsg;
        requestPermission(new String[]{Manifest.permission.CAMERA}, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WebActivity.this, ScanQrCodeActivity.class);
                startActivityForResult(intent, REQ_CODE_SCAN_QR);
            }
        }, new Runnable() {
            @Override
            public void run() {
                try {
                    showPermissionDialog("扫码", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendJsMessage(JSONObject jsonObject) {
        mHandler.post(() -> dispatchJsMessage(jsonObject));
    }

    @Override
    public String shouldOverrideUrlLoading(WebView view, String url, boolean isLoaded) {
        parseOffloadingFlag(url);
        closeAppoint(url);
        autoRefresh = WebUrlUtils.isAutoRefresh(url);
        if (handleUrlRoute(url, !isLoaded, true)) {
            if (!isLoaded && !isFinishing()) {
                finish();
            }
            return null;
        }
        if (!"file:///android_asset/html/error_page.html".equals(url)) {
            currentUrl = url;
        }
        String loadUrl = WebUrlUtils.appendCommonParams(this, url);
        String partyName = Uri.parse(url).getQueryParameter("cl_party_name");
        if (!TextUtils.isEmpty(partyName) && !isActivityDead() && !CLPrivacyThirdPartAgreement.isThirdPartServerAgreementAgreed(this, url)) {
            if (!isLoaded) {
                return handlePartyName(loadUrl);
            }
            showThirdPartyDialog(partyName, loadUrl);
            return null;
        }
        return loadUrl;
    }

    @Override
    public void showCustomGuardianDialogPreLoadAds(@Nullable String adsId) {
        adController.preloadGuardianAds(adsId);
    }

    @Override
    public void showCustomGuardianDialogPreShow(@Nullable String params, CallbackMsg showCallback,
            CallbackMsg clickCallback) {
        adController.preShowGuardianDialog(params, showCallback, clickCallback);
    }

    @Override
    public void showCustomGuardianDialogWithAd(@Nullable String params, CallbackMsg showCallback,
            CallbackMsg clickCallback) {
        adController.showGuardianDialog(params, showCallback, clickCallback);
    }

    public void showFileChooseDialog(final boolean supportMulti, final boolean multiEnable) {
        try {
            requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new BasePermissActivity.PermissionListener() {
                @Override
                public void onDenied(List<String> deniedPermission) {
                    clearFileCallbacks();
                }

                @Override
                public void onGranted() {
                    ArrayList<CertOptionItem> list = new ArrayList<>();
                    CertOptionItem albumItem = new CertOptionItem();
                    albumItem.setTextColor(R.color.common_blue);
                    albumItem.setText("相册");
                    CertOptionItem cameraItem = new CertOptionItem();
                    cameraItem.setTextColor(R.color.common_blue);
                    cameraItem.setText("拍照");
                    list.add(cameraItem);
                    if (tag != TAG_VIP_BAOGUO) {
                        list.add(albumItem);
                    }
                    fileChooserHandled = false;
                    final CertTypeDialog menuDialog = new CertTypeDialog(WebActivity.this, "上传图片",
                            R.color.common_desc, list);
                    CertTypeDialog.ItemClickListener listener = new CertTypeDialog.ItemClickListener() {
                        @Override
                        public void onClickPb(int index) {
                            cameraFile = null;
                            if (index != 0) {
                                if (index == 1) {
                                    fileChooserHandled = true;
                                    int requestCode = supportMulti ? REQ_CODE_MULTI_FILE_CHOOSER : REQ_CODE_FILE_CHOOSER;
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setType("image/*");
                                    if (multiEnable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                    }
                                    startActivityForResult(Intent.createChooser(intent, "文件选择"), requestCode);
                                }
                            } else {
                                fileChooserHandled = true;
                                boolean hasStorage = CameraUtils.hasStorage(true);
                                File tempFile = ImageFileUtils.createTempImageFile(WebActivity.this);
                                if (tempFile != null && hasStorage) {
                                    cameraFile = tempFile;
                                    int requestCode = supportMulti ? REQ_CODE_CAMERA_CAPTURE_MULTI : REQ_CODE_CAMERA_CAPTURE;
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            FileProviderCompat.INSTANCE.getUriForFile(WebActivity.this, tempFile));
                                    startActivityForResult(intent, requestCode);
                                } else {
                                    clearFileCallbacks();
                                    ToastUtils2.show("对不起没有找到存储设备");
                                }
                            }
                            menuDialog.dismiss();
                        }
                    };
                    menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!fileChooserHandled) {
                                clearFileCallbacks();
                            }
                        }
                    });
                    menuDialog.setItemClickListener(listener);
                    menuDialog.show();
                }

                @Override
                public void onShouldShowRationale(List<String> deniedPermission) {
                    showPermissionDialog("拍照和相册", null);
                    clearFileCallbacks();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showGamePlayResult(String id, String rewardContent, String rewardTitle, String rewardDescription,
            CallbackMsg callbackMsg) {
        GamePlayResultDialog dialog = new GamePlayResultDialog(mContext);
        dialog.setData(this, id, rewardContent, rewardTitle, rewardDescription);
        dialog.show();
    }

    @Override
    public void takeCertificatePicture(int type, int cameraType, CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("takeCertificatePicture");
    }

    public void testALL(View view) {
        closeType = 2;
        closeAppoint(currentUrl);
    }

    public void testAllActivity(View view) {
        closeType = 3;
        closeAppoint(currentUrl);
    }

    public void testLastOne(View view) {
        closeType = 1;
        closeAppoint(currentUrl);
    }

    public void testRefresh(View view) {
        autoRefresh = true;
        ((TextView) findViewById(R.id.btn_refresh)).setText("auto refresh / on");
    }

    @Override
    public void uiSelectCarStyle(String carNo, CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("uiSelectCarStyle");
    }

    @Override
    public void uiSelectCarType(CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("uiSelectCarType");
    }

    @Override
    public void uiSetTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void uiSetTitleBarMenu(String title, String img, final String function, final CallbackMsg callbackMsg) {
        getToolbar().getMenu().clear();
        MenuItem item = getToolbar().getMenu().add(0, 0, 0, title);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (!TextUtils.isEmpty(function)) {
                    CLWebView.evaluateJs(webView, function + "();");
                }
                CallbackMsg callback = callbackMsg;
                if (callback != null) {
                    callback.setResult(1);
                    dispatchCallbackOnUi(callbackMsg);
                }
                return true;
            }
        });
    }

    @Override
    public boolean unhandledAction(Uri uri) {
        if (uri != null) {
            String host = uri.getHost();
            String lastSegment = uri.getLastPathSegment();
            String callbackFunction = uri.getFragment();
            String scheme = uri.getScheme();
            List<String> paths = uri.getPathSegments();
            int size = paths.size();
            String firstPath;
            if (size > 0) {
                firstPath = paths.get(0);
            } else {
                firstPath = "";
            }
            boolean isTool = "tool".equals(host);
            if (isTool) {
                if ("getNotice".equals(lastSegment)) {
                    registerEventCallback(webView, CallbackMsg.create(callbackFunction));
                    String callbackName = uri.getQueryParameter("getNoticeCallbackName");
                    if (!TextUtils.isEmpty(callbackName)) {
                        CallbackMsg callback = CallbackMsg.create(callbackName);
                        callback.setResult(1);
                        callback.putString("is_open", NotificationUtils.isEnabled() ? "1" : "0");
                        dispatchCallbackOnUi(callback);
                    }
                    return true;
                }
                if ("setNotice".equals(lastSegment)) {
                    registerEventCallback(webView, CallbackMsg.create(callbackFunction));
                    setNoticeCallbackName = uri.getQueryParameter("setNoticeCallbackName");
                    NotificationUtils.openSettings(this);
                    waitNoticeResult = true;
                    return true;
                }
                if ("nativeBack".equals(lastSegment)) {
                    registerEventCallback(webView, CallbackMsg.create(callbackFunction));
                    nativeBackCallbackName = uri.getQueryParameter("nativeBackCallbackName");
                    return true;
                }
            } else if ("activity".equals(host) && "getPlayTime".equals(lastSegment)) {
                registerEventCallback(webView, CallbackMsg.create(callbackFunction));
                String callbackName = uri.getQueryParameter("getPlayTimeCallbackName");
                String timeKey = uri.getQueryParameter("timeKey");
                CallbackMsg callback = CallbackMsg.create(callbackName);
                callback.setResult(1);
                if (!TextUtils.isEmpty(timeKey) && "studyTimeTask".equalsIgnoreCase(timeKey)) {
                    callback.putInt("time", AppPrefs.getUserPref().getInt("student_record_time", 0));
                    dispatchCallbackOnUi(callback);
                    return true;
                }
                if (!TextUtils.isEmpty(callbackName)) {
                    int time = AppPrefs.getAppPref().getLearnTime();
                    LearnActivityInfo info = AppPrefs.getAppPref().getLearnActivityInfo();
                    callback.putInt("time",
                            info != null && info.getUser_activity() != null
                            ? time + info.getUser_activity().getLearn_total_time() : time);
                    dispatchCallbackOnUi(callback);
                    return true;
                }
            }
            if (!"dratetiaJSBridge".equalsIgnoreCase(scheme)) {
                return false;
            }
            if (!"encourageVideo".equals(host)) {
                if ("cwz".equals(host)) {
                    if ("openMiniProgram".equals(lastSegment)) {
                        CallbackMsg event = CallbackMsg.create(callbackFunction);
                        String miniProgramId = uri.getQueryParameter("miniProgramId");
                        if (!TextUtils.isEmpty(miniProgramId)) {
                            String appId = uri.getQueryParameter("appId");
                            String path = uri.getQueryParameter("miniProgramPath");
                            String type = uri.getQueryParameter("miniProgramType");
                            int typeInt = 0;
                            try {
                                typeInt = Integer.parseInt(type);
                            } catch (Exception e) {
                            }
                            if (!TextUtils.isEmpty(appId)) {
                                if (WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").isWXAppInstalled()) {
                                    ContentResolver contentResolver = getContentResolver();
                                    Uri providerUri = Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram");
                                    String[] selectionArgs = {appId, miniProgramId,
                                            path != null ? path : "", String.valueOf(typeInt)};
                                    Cursor cursor = null;
                                    try {
                                        cursor = contentResolver.query(providerUri, null, null, selectionArgs, null);
                                        event.setResult(1);
                                        dispatchCallbackOnUi(event);
                                    } catch (Exception e) {
                                        event.setResult(-1);
                                        dispatchCallbackOnUi(event);
                                    } finally {
                                        CursorUtils.closeQuietly(cursor);
                                    }
                                } else {
                                    event.setResult(-1);
                                    dispatchCallbackOnUi(event);
                                }
                            } else {
                                DratetiaShareClient.getInstance()
                                        .openMiniProgram(this, miniProgramId, path == null ? "" : path, typeInt,
                                        new SocialShareCallback() {
                                    @Override
                                    public void onCancel() {
                                        event.setResult(-1);
                                        dispatchCallbackOnUi(event);
                                    }

                                    @Override
                                    public void onComplete(@Nullable Bundle bundle) {
                                        event.setResult(1);
                                        dispatchCallbackOnUi(event);
                                    }

                                    @Override
                                    public void onError(int errCode, String errString) {
                                        event.setResult(-1);
                                        dispatchCallbackOnUi(event);
                                    }
                                });
                            }
                        } else {
                            event.setResult(-1);
                            dispatchCallbackOnUi(event);
                        }
                        return true;
                    }
                    return false;
                }
                if (adController.handleUri(uri)) {
                    return true;
                }
                return false;
            }
            if (!"check".equals(firstPath)) {
                if ("play".equals(firstPath)) {
                    registerEventCallback(webView, CallbackMsg.create(callbackFunction));
                    String videoId = uri.getQueryParameter("id");
                    String needTimes = uri.getQueryParameter("need_times");
                    String playCallback = uri.getQueryParameter("playEncourageVideoCallback");
                    if ("1".equals(needTimes)) {
                        playVideoWithTimes(playCallback, videoId);
                    } else {
                        playEncourageVideo(playCallback, videoId);
                    }
                    return true;
                }
                if ("updateVipSubjectCache".equals(firstPath)) {
                    registerEventCallback(webView, CallbackMsg.create(callbackFunction));
                    String updateCallback = uri.getQueryParameter("updateVipSubjectCacheCallback");
                    String serverTime = uri.getQueryParameter("serverTime");
                    String message;
                    if (!TextUtils.isEmpty(serverTime) && Long.valueOf(serverTime) > 0L) {
                        if (ApiClient.isTestEnv()) {
                            AppPrefs.getAppPref().putLong("get_vip_subject_start_time", System.currentTimeMillis());
                        } else {
                            AppPrefs.getAppPref().putLong("get_vip_subject_start_time", Long.valueOf(serverTime) * 1000L);
                        }
                        message = "更新用户领取精简题库时间成功";
                    } else {
                        AppPrefs.getAppPref().putLong("get_vip_subject_start_time", 0L);
                        message = "清除本机缓存成功";
                    }
                    CallbackMsg callback = CallbackMsg.create(updateCallback);
                    callback.setResult(1);
                    callback.setMessage(message);
                    dispatchCallbackOnUi(callback);
                    return true;
                }
                return false;
            }
            registerEventCallback(webView, CallbackMsg.create(callbackFunction));
            String ids = uri.getQueryParameter("ids");
            String needTimes = uri.getQueryParameter("need_times");
            boolean vipNoVideo = "0".equals(uri.getQueryParameter("filter_vip"));
            String checkType = uri.getQueryParameter("checkType");
            String checkCallback = uri.getQueryParameter("checkIdsCallback");
            EncourageManager.Companion companion = EncourageManager.Companion;
            int enterType = companion.getEnterTypeNormal();
            if (TextUtils.isEmpty(checkType)) {
                enterType = "1".equals(needTimes) ? companion.getEnterTypeTimes() : companion.getEnterTypeNormal();
            } else if ("1".equals(checkType)) {
                enterType = companion.getEnterTypeCheck();
            }
            queryEncourageCheck(checkCallback, enterType, "1".equals(needTimes), vipNoVideo, ids, checkType);
            return true;
        }
        return false;
    }

    @Override
    public void uploadDataCallRecords(final CallbackMsg clWebViewCallbackMsg) {
        clWebViewCallbackMsg.setResult(1);
        clWebViewCallbackMsg.putString("code", "-1");
        dispatchCallbackOnUi(clWebViewCallbackMsg);
    }

    @Override
    public void uploadDataDeviceInfo(final CallbackMsg callbackMsg) {
        String loanDataBase = LoanDataCollectHelper.getLoanDataBase(mContext);
        if (!TextUtils.isEmpty(loanDataBase)) {
            ApiServiceFactory.create(ApiLoanUploadData.class).uploadDeviceInfo(loanDataBase)
                    .enqueue(new Callback<BaseResponse>() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    callbackMsg.setResult(1);
                    callbackMsg.putString("code", "-1");
                    dispatchCallbackOnUi(callbackMsg);
                }

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null) {
                        if (baseResponse.getCode() == 0) {
                            callbackMsg.setResult(1);
                            callbackMsg.putString("code", "1");
                        } else {
                            callbackMsg.setResult(1);
                            callbackMsg.putString("code", "-1");
                        }
                        dispatchCallbackOnUi(callbackMsg);
                    }
                }
            });
        } else {
            callbackMsg.setResult(1);
            callbackMsg.putString("code", "-1");
            dispatchCallbackOnUi(callbackMsg);
        }
    }

    @Override
    public void verifyToken(CallbackMsg clWebViewCallbackMsg) {
        UnimplementedLogger.log("verifyToken");
    }

    public static void enter(Context context, SubjectType subject, String url, boolean showRoadQrScan) {
        if (context != null && url != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_SHOW_SHARE, true);
            intent.putExtra(EXTRA_ROAD_QRSCAN, showRoadQrScan);
            intent.putExtra(EXTRA_ROAD_SUBJECT, subject);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void share(Uri uri) {
        share();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        uploadMessages = filePathCallback;
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            showFileChooseDialog(true, true);
            return true;
        }
        showFileChooseDialog(true, false);
        return true;
    }

    public static void enter(Context context, String url, boolean showShare) {
        if (context != null && url != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_SHOW_SHARE, showShare);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void enter(Context context, String url, int tag) {
        if (context != null && url != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_TAG, tag);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void enter(Context context, int course, String url) {
        if (context != null && url != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_SUBJECT, course);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void enter(Context context, String url, String from) {
        if (context != null && url != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_FROM, from);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * @param source 来源，用于统计购买入口
     */
    public static void enter(Context context, String url, String source, int course) {
        if (context != null && url != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_SUBJECT, course);
            intent.putExtra("vip_buy_source", source);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onHideCustomView() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    public void onWebViewResume() {
    }

    @Override
    public void openApiBannerAdCheck(@NonNull String ids, @NonNull CallbackMsg callbackMsg) {
    }

    @Override
    public void openApiBannerAdShow(@NonNull String ids, @NonNull CallbackMsg callbackMsg) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public void showCarGuardianDialogWithAd(@Nullable String url, @Nullable String content, String buttonText,
            String buttonTextColor, String buttonBackgroundColor, CallbackMsg callback) {
    }

    @Override
    public void uploadAddressBook(CallbackMsg callbackMsg) {
    }

    public class JsObject {
        @JavascriptInterface
        public void onVipClick1() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.info("WebView", "onVipClick1");
                    uploadIndex = 1;
                    takeVipPhoto();
                }
            });
        }

        @JavascriptInterface
        public void onVipClick2() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.info("WebView", "onVipClick2");
                    uploadIndex = 2;
                    takeVipPhoto();
                }
            });
        }

        @JavascriptInterface
        public void onVipClick3() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.info("WebView", "onVipClick3");
                    uploadIndex = 3;
                    takeVipPhoto();
                }
            });
        }

        @JavascriptInterface
        public void refreshVipInfo() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebActivity.this.refreshVipInfo();
                }
            });
        }

        @JavascriptInterface
        public void setGirlShareImgUrl(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    girlShareImgUrl = url;
                }
            });
        }
    }

    public interface ReloadCallback {
        void reload();
    }
}
