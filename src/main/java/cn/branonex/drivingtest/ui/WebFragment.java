/*
 * Hosts a CLWebView page inside a fragment and acts as its native side. The CLWebView reports page
 * events and bridge requests through the WebViewCallback methods, which are registered with
 * setEventListener(this). Most requests carry a CallbackMsg, and sendCallback answers it on the UI
 * thread. The factory arguments decide what is loaded, whether tapped links open a new
 * WebActivity, and whether the view resizes to the page height. Requests that need another screen
 * or SDK (login, file picking, identity checks, contacts, payment, authorization) park their
 * CallbackMsg in a field. An activity result, a broadcast in doReceive, or a listener answers it
 * later.
 */
package cn.branonex.drivingtest.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.api.service.PostCheckApi;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.bridge.web.WebViewBridgeManager;
import cn.branonex.drivingtest.cashdesk.VipPayController;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.LocationPrefs;
import cn.branonex.drivingtest.manager.EncourageManager;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.PopupInfo;
import cn.branonex.drivingtest.model.VipPopupData;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingtest.ui.dialog.GamePlayResultDialog;
import cn.branonex.drivingtest.utils.CommonBrowserGameHelper;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.ImageFileUtils;
import cn.branonex.drivingtest.utils.ImagePicker;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.WebAdController;
import cn.branonex.drivingtest.utils.DownloadHelper;
import cn.branonex.drivingtest.utils.UriParamUtils;
import cn.branonex.drivingtest.utils.ExternalLinkUtils;
import cn.branonex.drivingtest.utils.PermissionCallback;
import cn.branonex.drivingtest.utils.ThreadUtils;
import cn.branonex.drivingtest.utils.NotificationUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.utils.BitmapMergeUtils;
import cn.branonex.drivingtest.utils.DeviceIdUtils2;
import cn.branonex.drivingtest.utils.UrlHelper;
import cn.branonex.drivingtest.utils.PermissionUtils;
import cn.branonex.drivingtest.utils.CameraUtils;
import cn.branonex.drivingtest.utils.WebUrlUtils;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.baojia.RoundProgressBar;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.dialog.CertOptionItem;
import cn.branonex.drivingtest.widget.dialog.CertTypeDialog;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;
import cn.branonex.drivingtest.widget.dialog.PopupImgDialog;
import cn.branonex.drivingtest.widget.dialog.VipSceneDialog;
import cn.branonex.drivingtest.widget.dialog.WaitDialog;
import cn.branonex.wzsearch.ui.friends.FriendsCarActivity;
import cn.branonex.wzsearch.ui.helper.ApiLoanUploadData;
import cn.branonex.wzsearch.ui.helper.FaceHelper;
import cn.branonex.wzsearch.ui.helper.LoanDataCollectHelper;
import cn.branonex.wzsearch.utils.Utils;

import com.baidu.mapapi.model.LatLng;
import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.model.PayOrder;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayManager;
import com.dratetia.clshare.api.DratetiaShareCallback;
import com.dratetia.clshare.api.DratetiaShareClient;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.clutils.utils.CursorUtils;
import com.dratetia.support.clutils.utils.StatusBarUtil;
import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.clwebview.CallbackMsg;
import com.dratetia.support.compat.file.FileProviderCompat;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import account.sdk.user.info.util.UserInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web
 */
public class WebFragment extends BaseParentFragment implements CLWebView.WebViewCallback, NotVipActivity.OnBackPressedListener {
    /**
     * Argument keys read in onViewCreated. KEY_SUPER_LOADED is also appended as a query parameter
     * to non-web links in handleCustomUrl, where it carries the isLoaded flag.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_SHARE_URL = "shareUrl";
    public static final String KEY_SHOW_SHARE = "extra_show_share";
    public static final String KEY_OPEN_NEW_PAGE = "extra_is_open_new_page";
    public static final String KEY_WRAP_CONTENT = "extra_wrap_content";
    public static final String KEY_HIDE_PROGRESS = "extra_hide_progress";
    public static final String KEY_TEXT = "text";
    public static final String KEY_FROM_LOVE_CAR = "from_love_car";
    public static final String KEY_SUPER_LOADED = "superWebfragment_isLoaded";
    public static final String KEY_VIP_POP_SHOW = "EXTRA_VIP_POP_SHOW";
    /**
     * Request codes for the page's file input. The _ARRAY codes answer filePathCallbacks (Uri[])
     * and the others answer the single-Uri filePathCallback. openImagePicker picks between them
     * from supportMulti, and onActivityResult dispatches on them.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;
    private static final int REQUEST_FILE_CHOOSER_ARRAY = 2;
    private static final int REQUEST_CAMERA_FILE = 3;
    private static final int REQUEST_CAMERA_ARRAY = 4;
    /**
     * Its result carries a "scan_result" extra, which onActivityResult copies into pendingCallback
     * as "value".
     */
    private static final int REQUEST_SCAN_QR = 21;
    /**
     * Public codes for the identity checks and the contact picker. onActivityResult reads a "code"
     * extra, or the name and phone extras, for each one and answers the matching stored
     * CallbackMsg.
     */
    public static final int REQUEST_FACE_BANK = 8;
    public static final int REQUEST_FACE_ID_CARD = 9;
    public static final int REQUEST_FACE_LIVE = 10;
    public static final int REQUEST_ADDRESS_BOOK = 11;
    private CommonBrowserGameHelper gameHelper;
    CLWebView webView;
    View rootView;
    MenuItem moreMenuItem;
    /**
     * Last page height in CSS pixels applied by JsObject.resize. A repeated report of the same
     * height is ignored, so the 500 ms polling does not relayout every tick.
     */
    float webViewHeight;
    String url;
    /**
     * URL of the current page with common parameters. It is reloaded after a VIP login and used as
     * the share link when no shareUrl was given. The local error page is never stored here.
     */
    String loadedUrl;
    String shareUrl;
    /**
     * 显示分享按钮
     */
    boolean showShare;
    String text;
    View errorPageLayout;
    View errorRefreshButton;
    private RoundProgressBar downloadProgressBar;
    private FrameLayout contentView;
    boolean wrapContent;
    boolean fromLoveCar;
    private DownloadHelper downloadHelper;
    /**
     * Latest load progress, 0 to 100. onCreateOptionsMenu shows the more item only if it has
     * already reached 100 when the menu is inflated.
     */
    private int pageProgress;
    PageLoadListener pageLoadListener;
    private PayManager payManager;
    /**
     * True only when onCreateView inflated a new view. A reused view leaves it false, so
     * onViewCreated does not reload a page that is already showing.
     */
    boolean viewCreated;
    LoadingDialog2 loadingDialog;
    WaitDialog progressDialog;
    LoadingDataTipsView loadingTipsView;
    private ErrorListener errorListener;
    Handler handler = new Handler();
    /**
     * Read from KEY_OPEN_NEW_PAGE, default true. shouldOverrideUrlLoading checks it before sending
     * a tapped link to a new WebActivity.
     */
    boolean openInNewPage = true;
    /**
     * Result of WebUrlUtils.getUrlType for the last navigated URL. 0 means no screens were closed.
     */
    private int lastUrlType = 0;
    private boolean urlFlag = false;
    /**
     * Set when a VIP login reloads the page. The next back press then finishes the activity
     * instead of walking back through the history the reload created.
     */
    private boolean closeOnBack = false;
    private boolean hideProgress;
    /**
     * Cleared when the initial URL has cl_offloading=1, which stops the loading tips from showing
     * in onViewCreated and onProgressChanged.
     */
    boolean showLoading = true;
    /**
     * From KEY_VIP_POP_SHOW. It enables both the no-pay dialog check in doReceive and the popup
     * check in onBackPressed.
     */
    private boolean vipPopShow;
    ImagePicker imagePicker;
    private WebAdController adHelper;

    /**
     * Shared by login, bindPhone, kjzBindWeixin, scanQRCode and chooseImage. A new request
     * replaces any reply still waiting, so only the latest of these can be answered.
     */
    private CallbackMsg pendingCallback;
    /**
     * carGuardianCallback is answered by notifyCarGuardianLogin. The face and address-book
     * callbacks are answered from onActivityResult. vipPayCallback is answered once by the VIP
     * login broadcast and then cleared.
     */
    private CallbackMsg carGuardianCallback;
    private CallbackMsg faceBankCallback;
    private CallbackMsg faceIdCardCallback;
    private CallbackMsg faceLiveCallback;
    private CallbackMsg addressBookCallback;
    private CallbackMsg vipPayCallback;
    /**
     * WebView's pending file-input callbacks. Each must get exactly one onReceiveValue call, a Uri
     * or null, after which the field is cleared.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Tells the chooser dialog's dismiss listener whether a camera or gallery screen was started.
     * If none was, the dismiss cancels the pending file callback.
     */
    private boolean pickerOpened;
    /**
     * Target of the camera's EXTRA_OUTPUT. onActivityResult compresses it and returns a
     * FileProvider Uri, and the field is cleared afterwards.
     */
    private File cameraFile;

    /**
     * Completes kjzBindWeixin by copying openid, nickname, headimgurl and unionid into
     * pendingCallback with result 1.
     */
    private DratetiaShareCallback wechatLoginListener = new DratetiaShareCallback() {
        @Override
        public void onComplete(@Nullable Bundle extras) {
            // Drops the result once the activity is gone or finishing, so nothing is sent to a
            // closing page.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            String openId = extras.getString("openid");
            String nickname = extras.getString("nickname");
            String headimgurl = extras.getString("headimgurl");
            String unionid = extras.getString("unionid");
            pendingCallback.setResult(1);
            pendingCallback.putString("openid", openId);
            pendingCallback.putString("nickname", nickname);
            pendingCallback.putString("headimgurl", headimgurl);
            pendingCallback.putString("unionid", unionid);
            sendCallback(pendingCallback);
        }

        // Errors and cancellation send nothing, so the page gets no reply for a failed or
        // abandoned authorization.
        @Override
        public void onError(int code, String msg) {
        }

        @Override
        public void onCancel() {
        }
    };
    /**
     * Channels the page allowed through init. Empty means no restriction when doShare builds its
     * panel.
     */
    List<ShareChannel> shareChannels = new ArrayList<>();
    /**
     * Set by the setNotice bridge action before it opens notification settings. onResume clears it
     * and reports the permission state to noticeCallbackName.
     */
    private boolean awaitingNoticeReturn;
    private String noticeCallbackName;
    ShareHelper2 shareHelper;
    ShareContent shareInfo = null;
    /**
     * Replies with whatever pendingCallback holds at completion. sendCallback ignores a null one,
     * so a share started from the menu may send nothing.
     */
    DratetiaShareCallback shareListener = new DratetiaShareCallback() {
        @Override
        public void onComplete(@Nullable Bundle bundle) {
            sendCallback(pendingCallback);
        }

        @Override
        public void onError(int errorCode, String message) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Reschedules itself on handler, so it keeps running until onDestroy removes it.
     * onPageFinished removes any queued run before starting it, which keeps a single polling chain
     * per fragment.
     */
    Runnable jsResizeRunnable = new Runnable() {
        @Override
        public void run() {
            // 每 500ms 读取一次页面内容高度，由 JsObject.resize 调整 WebView 高度
            webView.loadUrl("javascript:DrivingTest.resize(document.body.getBoundingClientRect().height)");
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Hides the error layout before reloading, so a successful retry is not covered by it.
     */
    private void retryLoad(View v) {
        errorPageLayout.setVisibility(View.GONE);
        webView.reload();
    }

    /**
     * Shares the same URL it shows and leaves sharing off. The other URL factories below turn
     * sharing on.
     */
    public static WebFragment newInstance(String url) {
        return newInstanceWithShare(url, url, false);
    }

    public static WebFragment newInstanceWithShare(String url, String shareUrl, boolean showShare) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_SHARE_URL, shareUrl);
        args.putBoolean(KEY_SHOW_SHARE, showShare);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing false keeps tapped links inside this WebView instead of opening a new WebActivity.
     */
    public static WebFragment newInstanceOpenNewPage(String url, boolean isTurnToWebActivity) {
        WebFragment fragment = WebFragment.newInstanceWithShare(url, url, true);
        fragment.getArguments().putBoolean(KEY_OPEN_NEW_PAGE, isTurnToWebActivity);
        return fragment;
    }

    /** As {@link #newInstanceWrapContent}. */
    public static WebFragment newInstance(String url, boolean isTurnToWebActivity, boolean isWrapContent) {
        return newInstanceWrapContent(url, isTurnToWebActivity, isWrapContent);
    }

    /**
     * With isWrapContent set, onPageFinished starts the height polling so the WebView grows to fit
     * its page.
     */
    public static WebFragment newInstanceWrapContent(String url, boolean isTurnToWebActivity, boolean isWrapContent) {
        WebFragment fragment = WebFragment.newInstanceWithShare(url, url, true);
        fragment.getArguments().putBoolean(KEY_OPEN_NEW_PAGE, isTurnToWebActivity);
        fragment.getArguments().putBoolean(KEY_WRAP_CONTENT, isWrapContent);
        return fragment;
    }

    /**
     * "vip_buy_source" is never read here directly. It reaches ExternalLinkUtils.handle because
     * handleCustomUrl passes all the arguments.
     */
    public static WebFragment newInstanceWithSource(String url, boolean isTurnToWebActivity, boolean isWrapContent, String source) {
        WebFragment fragment = WebFragment.newInstanceWithShare(url, url, true);
        fragment.getArguments().putBoolean(KEY_OPEN_NEW_PAGE, isTurnToWebActivity);
        fragment.getArguments().putBoolean(KEY_WRAP_CONTENT, isWrapContent);
        fragment.getArguments().putString("vip_buy_source", source);
        return fragment;
    }

    /**
     * courseType is read by startEncourageCheck, which falls back to -1 when it is absent.
     */
    public static WebFragment newInstanceWithCourse(String url, boolean isTurnToWebActivity, boolean isWrapContent, String source, int courseType) {
        WebFragment fragment = WebFragment.newInstanceWithShare(url, url, true);
        fragment.getArguments().putBoolean(KEY_OPEN_NEW_PAGE, isTurnToWebActivity);
        fragment.getArguments().putBoolean(KEY_WRAP_CONTENT, isWrapContent);
        fragment.getArguments().putString("vip_buy_source", source);
        fragment.getArguments().putInt("courseType", courseType);
        return fragment;
    }

    /**
     * vipPopShow enables the unpaid-VIP dialog in doReceive and the popup on the last back press.
     */
    public static WebFragment newInstanceWithVipPop(String url, boolean isTurnToWebActivity, boolean isWrapContent, String source, int courseType, boolean vipPopShow) {
        WebFragment fragment = WebFragment.newInstanceWithShare(url, url, true);
        fragment.getArguments().putBoolean(KEY_OPEN_NEW_PAGE, isTurnToWebActivity);
        fragment.getArguments().putBoolean(KEY_WRAP_CONTENT, isWrapContent);
        fragment.getArguments().putString("vip_buy_source", source);
        fragment.getArguments().putInt("courseType", courseType);
        fragment.getArguments().putBoolean(KEY_VIP_POP_SHOW, vipPopShow);
        return fragment;
    }

    /**
     * There is no URL, so onViewCreated loads the text as UTF-8 HTML through loadData, and
     * shouldOverrideUrlLoading still handles links tapped inside it.
     */
    public static WebFragment newInstanceFromText(String text) {
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static WebFragment newInstanceFromTextWrap(String text, boolean isWrapContent) {
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        args.putBoolean(KEY_WRAP_CONTENT, isWrapContent);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * isHideProgress hides the loading tips at start and keeps them hidden during progress
     * updates.
     */
    public static WebFragment newInstanceFromTextOptions(String text, boolean isWrapContent, boolean isHideProgress) {
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        args.putBoolean(KEY_WRAP_CONTENT, isWrapContent);
        args.putBoolean(KEY_HIDE_PROGRESS, isHideProgress);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * fromLoveCar makes onViewCreated add a touch listener that stops parent views from taking the
     * WebView's gestures.
     */
    public static WebFragment newInstanceFromLoveCar(String url, boolean fromLoveCar) {
        WebFragment webFragment = WebFragment.newInstanceWithShare(url, url, false);
        webFragment.getArguments().putBoolean(KEY_FROM_LOVE_CAR, fromLoveCar);
        return webFragment;
    }

    /**
     * Called after a successful payment so the VIP stage info is fetched fresh instead of reused.
     */
    private void clearVipSubjectStage() {
        VipSubjectStageAgent.getInstance().setVipInfo(null);
    }

    /**
     * 处理自定义的url
     *
     * @param url 原始URL
     * @return true是否已处理
     */
    private boolean handleCustomUrl(final String url, boolean isLoaded) {
        // Checks run in a fixed order: the cl_in_jsurl parameter, then the forum and information
        // paths, then the scheme. An http link whose path matches therefore opens a native screen.
        // Only http, https and file URLs return false and go on to the WebView, and every other
        // branch returns true.
        Uri uri = Uri.parse(url);
        String injectJs = null;
        // Opaque URIs such as mailto: have no query, and Uri.getQueryParameter throws on them, so
        // only hierarchical URIs are read.
        if (uri.isHierarchical()) {
            injectJs = uri.getQueryParameter("cl_in_jsurl");
        }
        if (!TextUtils.isEmpty(injectJs)) {
            // The parameter is removed so the new WebActivity does not match this branch again.
            // The URL is still reported handled when nothing is left to open.
            String openUrl = UrlHelper.removeParam(url, "cl_in_jsurl");
            if (!TextUtils.isEmpty(openUrl)) {
                Intent wvIntent = new Intent(getActivity(), WebActivity.class);
                wvIntent.putExtra("extra_inject_js", injectJs);
                wvIntent.putExtra("url", openUrl);
                startActivity(wvIntent);
            }
            return true;
        }
        // Forum links open ForumSingleActivity with the "tid" parameter. Information links below
        // pass "info_tid" instead.
        if (isForumUrl(uri)) {
            Intent forumSingle = new Intent(getActivity(), ForumSingleActivity.class);
            forumSingle.putExtra("tag_tiezi_id", uri.getQueryParameter("tid"));
            startActivity(forumSingle);
            return true;
        }
        if (isInformationUrl(uri)) {
            InformationDetailActivity.enterActivity(getActivity(), uri.getQueryParameter("info_tid"), null);
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return false;
        } else if (url.startsWith("mailto:")) {
            // MailTo splits the URL into to, body, subject and cc. message/rfc822 narrows the
            // choice to mail apps, and a toast replaces the launch when none resolves.
            MailTo mailTo = MailTo.parse(url);
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            mailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            mailIntent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
            mailIntent.setType("message/rfc822");
            if (mailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(mailIntent);
            } else {
                ToastUtils2.show("没有找到邮件程序");
            }
            return true;
        } else if (url.startsWith("tel:")) {
            // ACTION_DIAL only fills in the dialer without calling. Launch failures are logged,
            // and the URL still counts as handled.
            try {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                if (dialIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(dialIntent);
                } else {
                    ToastUtils2.show("没有找到电话程序");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("sms:")) {
            try {
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(smsIntent);
                } else {
                    ToastUtils2.show("没有找到发短信程序");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        // Any other scheme gets KEY_SUPER_LOADED with the string form of isLoaded.
        // ExternalLinkUtils then decides first, using the activity and the fragment arguments.
        uri = UriParamUtils.appendParam(uri, KEY_SUPER_LOADED, String.valueOf(isLoaded));
        if (ExternalLinkUtils.handle(requireActivity(), uri, getArguments())) {
            return true;
        }

        // Falls back to ACTION_VIEW. The URL is reported handled even if no app accepts it.
        openExternalUri(uri);
        return true;
    }

    /**
     * Any failure, such as no activity resolving the intent, is swallowed without feedback to the
     * user.
     */
    private void openExternalUri(Uri uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Throwable e) {

        }
    }

    /**
     * 设置标题栏
     *
     * @param visible true为显示，否则隐藏
     */
    private void setToolbarVisible(boolean visible) {
        // Only NotVipActivity has the abs_toolbar_container view, so other hosts ignore the
        // request.
        if (getActivity() instanceof NotVipActivity) {
            getActivity().findViewById(R.id.abs_toolbar_container).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing until the carGuardianLogin bridge action has stored carGuardianCallback. The
     * current uid and token are pushed into the WebView before the reply, and a uid of "-1" or
     * null is reported as an empty string.
     */
    private void notifyCarGuardianLogin() {
        if (getActivity() == null) {
            return;
        }
        if (carGuardianCallback != null) {
            String token = UserInfoUtils.getToken(getActivity());
            String uid = UserInfoUtils.getUid(getActivity());
            if (webView != null) {
                webView.setUserInfo(uid, token);
            }
            carGuardianCallback.setResult(1);
            carGuardianCallback.putString("uid", (TextUtils.equals(uid, "-1") || uid == null) ? "" : uid);
            carGuardianCallback.putString("token", token);
            carGuardianCallback.putString("nickname", UserInfoUtils.getNickname(getActivity()));
            carGuardianCallback.putString("avatar", UserInfoUtils.getAvatar(getActivity()));
            sendCallback(carGuardianCallback);
        }
    }

    @Override
    protected void doReceive(Intent intent) {
        // Dispatches on the broadcast action. Each branch either answers a reply left by an
        // earlier bridge call or updates the unpaid-VIP counters.
        super.doReceive(intent);
        // After a VIP login the WebView gets the new uid and token. A waiting vipPayCallback is
        // answered once; otherwise loadedUrl reloads with fresh common parameters and closeOnBack
        // makes the next back press finish.
        if ("cn.branonex.drivingtest.ACTION_728_LOGIN_VIP_LOADED".equals(intent.getAction())) {
            //刷新最新的用户信息
            if (webView != null) {
                webView.setUserInfo(getUserPref().getUid(), getUserPref().getToken());

                if (loadedUrl != null) {
                    if (vipPayCallback != null) {
                        LogUtils2.debug("VipPayController", "回调被调用");
                        vipPayCallback.putString("uid", getUserPref().getString("user_id", ""));
                        vipPayCallback.putString("nickname", getUserPref().getString("nick_name", ""));
                        vipPayCallback.putString("avatar", getUserPref().getString("avatar", ""));
                        vipPayCallback.putString("token", getUserPref().getToken());
                        sendCallback(vipPayCallback);
                        vipPayCallback = null;
                    } else {
                        closeOnBack = true;
                        webView.loadUrl(WebUrlUtils.appendCommonParams(JKApplication.instance(), loadedUrl));
                    }
                }
            }
            // The loading dialog opened by the _START action is dismissed even when the WebView no
            // longer exists.
            if (getActivity() instanceof BaseActionBarActivity) {
                ((BaseActionBarActivity) getActivity()).dismissLoadingDialog();
            }
        } else if ("cn.branonex.drivingtest.ACTION_728_LOGIN_VIP_LOADED_START".equals(intent.getAction())) {
            if (getActivity() instanceof BaseActionBarActivity) {
                ((BaseActionBarActivity) getActivity()).showLoadingDialog();
            }
        }else if ("cn.branonex.drivingtest.ACTION_780_VIP_NO_PAY".equals(intent.getAction())) {
            String url = webView.getUrl();
            if(vipPopShow){
                // The unpaid count grows by one on every such broadcast, whether or not a dialog
                // follows.
                int vip_no_pay_count = AppPrefs.common().getInt("vip_no_pay_count",0) + 1;
                AppPrefs.common().putInt("vip_no_pay_count",vip_no_pay_count);
                // The stored value has the form "<millis>-<count>" and is written by
                // showVipNoPayDialog. The default "0-0" gives a time of 0, so the day check
                // compares against the epoch before any dialog has shown.
                String vip_no_pay_dialog_str_time = AppPrefs.common().getString("vip_no_pay_dialog_time","0-0");

                String[] strings = vip_no_pay_dialog_str_time.split("-");
                vip_no_pay_dialog_str_time = strings[0];
                String vip_no_pay_dialog_times = strings[1];

                // A later calendar day than the last showing, across a year's end too.
                boolean laterDay = DateUtils3.daysBetweenMillis(Long.parseLong(vip_no_pay_dialog_str_time), System.currentTimeMillis()) > 0;

                // Three conditions must hold: at least Utils.getVipPayCount(1) unpaid broadcasts,
                // a later day than the last showing, and fewer showings than
                // Utils.getVipPayCount(2). With a threshold of 3, the third broadcast is the first
                // that can open the dialog.
                int max_show_count = Utils.getVipPayCount(2);
                int vip_no_pay_show_count = AppPrefs.common().getInt("vip_no_pay_show_count",0);

                if (vip_no_pay_count >= Utils.getVipPayCount(1) && laterDay && vip_no_pay_show_count < max_show_count){
                    showVipNoPayDialog(vip_no_pay_dialog_times);
                }
            }
        } else if ("receiver_login_cancel".equals(intent.getAction())) {
            // Answers a cancelled login with result -1. The send is safe when pendingCallback is
            // null because sendCallback drops null messages.
            if (pendingCallback != null) {
                pendingCallback.setResult(-1);
            }
            sendCallback(pendingCallback);
        } else if ("receiver_login_success".equals(intent.getAction())) {
            // Copies the stored user id, nickname, avatar and token into the reply. No result code
            // is set on this path.
            if (pendingCallback != null) {
                pendingCallback.putString("uid", getUserPref().getString("user_id", ""));
                pendingCallback.putString("nickname", getUserPref().getString("nick_name", ""));
                pendingCallback.putString("avatar", getUserPref().getString("avatar", ""));
                pendingCallback.putString("token", getUserPref().getToken());
                sendCallback(pendingCallback);
            }
        }
    }

    /**
     * Drops the message when the WebView is destroyed or msg is null. Otherwise it posts to the UI
     * thread, because callers include JavaScript-interface and SDK callbacks that may run on other
     * threads.
     */
    final void sendCallback(final CallbackMsg msg) {
        if (webView == null || msg == null) {
            return;
        }
        postToUiThread(new Runnable() {
            @Override
            public void run() {
                webView.sendCallback(msg);
            }
        });
    }

    /**
     * Skips the work once the fragment has no activity, so replies produced after detaching are
     * lost.
     */
    void postToUiThread(Runnable runnable) {
        if (getActivity() == null || runnable == null) {
            return;
        }
        getActivity().runOnUiThread(runnable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the fragment's view is recreated.
        // On reuse it is removed from its old parent first, because a view can have only one
        // parent.
        if (getActivity() != null) {
            if (rootView == null) {
                progressDialog = new WaitDialog(getActivity());
                rootView = inflater.inflate(R.layout.fragment_web, null);
                webView = rootView.findViewById(R.id.webview);

                contentView = rootView.findViewById(R.id.content_view);

                if (webView != null) {
                    webView.requestDisallowInterceptTouchEvent(true);

                    // Mixed content is allowed so https pages can load http resources. File
                    // access, and cross-origin access from file URLs, are turned off.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }
                    webView.getSettings().setUseWideViewPort(true);
                    //禁止保存WebView密码到系统中
                    webView.getSettings().setSavePassword(false);
                    webView.getSettings().setAllowFileAccess(false);
                    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    webView.getSettings().setAllowFileAccessFromFileURLs(false);
                }
                loadingTipsView = rootView.findViewById(R.id.loadingDataTipsView);
                errorPageLayout = rootView.findViewById(R.id.error_page_layout);
                errorRefreshButton = rootView.findViewById(R.id.error_refresh_btn);
                downloadProgressBar = rootView.findViewById(R.id.download_progress);
                // The refresh button hides the error layout and reloads through retryLoad.
                errorRefreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryLoad(v);
                    }
                });

                // The helpers all share this WebView. WebAdController needs the activity cast to
                // BaseActionBarActivity, so the host must be one. CommonBrowserGameHelper reuses
                // downloadHelper and its progress bar. The JS interface named "DrivingTest" is the
                // target of jsResizeRunnable's script.
                downloadHelper = new DownloadHelper(downloadProgressBar);
                adHelper = new WebAdController(contentView, webView, (BaseActionBarActivity) getActivity());
                gameHelper = new CommonBrowserGameHelper(webView, getActivity(), downloadHelper);
                // 增加Javascript接口
                webView.addJavascriptInterface(new JsObject(), "DrivingTest");

                viewCreated = true;
            } else {
                ViewGroup parentView = (ViewGroup) rootView.getParent();
                if (parentView != null) {
                    parentView.removeView(rootView);
                }
                viewCreated = false;
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs only for a freshly inflated view, so returning to a kept view does not reload
        // it.
        if (viewCreated) {
            if (getArguments() != null) {
                url = getArguments().getString(KEY_URL);
                shareUrl = getArguments().getString(KEY_SHARE_URL);
                // showShare defaults to true when the key is missing, which applies to the text
                // factories that never set it.
                showShare = getArguments().getBoolean(KEY_SHOW_SHARE, true);
                openInNewPage = getArguments().getBoolean(KEY_OPEN_NEW_PAGE, true);
                text = getArguments().getString(KEY_TEXT);
                wrapContent = getArguments().getBoolean(KEY_WRAP_CONTENT, false);
                hideProgress = getArguments().getBoolean(KEY_HIDE_PROGRESS, false);
                fromLoveCar = getArguments().getBoolean(KEY_FROM_LOVE_CAR, false);
                vipPopShow = getArguments().getBoolean(KEY_VIP_POP_SHOW);
                if (!TextUtils.isEmpty(url))
                    EventTracker.onEvent(getContext(), "804_link_click", url);
            }
            // An empty token is passed to the page as "-1".
            webView.setUserInfo(getUserPref().getUid(), TextUtils.isEmpty(getUserPref().getToken()) ? "-1" : getUserPref().getToken());
            webView.setEventListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            // Each touch tells the parent views not to intercept, so an enclosing scroller cannot
            // steal the gesture. Returning false still lets the WebView handle the touch.
            if (fromLoveCar) {
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        webView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
            }

            if (hideProgress) {
                loadingTipsView.hideTips();
            }
            // The bridge manager gets the WebView before the first load, so the page's bridge
            // calls can reach it from the start.
            WebFragment.this.attachWebView(webView);
            if (!TextUtils.isEmpty(url)) {
                // The URL is loaded with common parameters, and the same string is kept in
                // loadedUrl. updateOffloadingFlag reads the raw URL before the tips are shown
                // below, so showLoading is already final.
                loadedUrl = WebUrlUtils.appendCommonParams(JKApplication.instance(), url);
                updateOffloadingFlag(url);
                webView.loadUrl(loadedUrl);
            } else if (!TextUtils.isEmpty(text)) {
                webView.loadData(text, "text/html; charset=UTF-8", null);
            }
            if (showLoading) {
                loadingTipsView.showLoadingTips();
            } else
                loadingTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_728_LOGIN_VIP_LOADED");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_780_VIP_NO_PAY");
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("receiver_login_cancel");
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loadingDialog = new LoadingDialog2(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (awaitingNoticeReturn) {
            awaitingNoticeReturn = false;
            if (!TextUtils.isEmpty(noticeCallbackName)) {
                CallbackMsg msg = CallbackMsg.create(noticeCallbackName);
                msg.setResult(1);
                msg.putString("is_open", NotificationUtils.isNotificationEnabled() ? "1" : "0");
                sendCallback(msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Resets the flag that login sets for "vip" authorization, so a later screen does not
            // inherit it.
            VipPayController.fromVipLogin = false;
            DratetiaShareClient.getInstance().release();
            handler.removeCallbacks(jsResizeRunnable);
            detachWebView(webView);
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Drops the activity-bound loading dialog and detaches the bridge. The bridge may already
        // have been detached in onDestroy.
        super.onDetach();
        loadingDialog = null;
        detachWebView(webView);
    }

    private void attachWebView(CLWebView webView) {
       // Both helpers skip the bridge when WebViewBridgeManager has no instance.
       if (WebViewBridgeManager.getInstance() != null){
           WebViewBridgeManager.getInstance().attach(webView);
       }
    }
    private void detachWebView(CLWebView webView) {
      if (WebViewBridgeManager.getInstance() != null){
          WebViewBridgeManager.getInstance().detach(webView);
      }
    }

    /**
     * Sends immediately instead of through postToUiThread. It is used for the acknowledgement
     * replies in unhandledAction, which arrive from the WebView callback.
     */
    private void attachCallback(WebView host, CallbackMsg callback) {
        if (host == null || !(host instanceof CLWebView)) {
            return;
        }
        ((CLWebView) host).sendCallback(callback);
    }

    private void updateOffloadingFlag(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri parsed = Uri.parse(url.trim());
            if (parsed != null) {
                showLoading = !"1".equals(parsed.getQueryParameter("cl_offloading"));
            }
        }
    }

    /**
     * A result of "1" means the page keeps the back press. Anything else, including "null" when
     * the function is missing, runs the native onBackPressed.
     */
    private void onGoBackIntercepted(final String result) {
        if (!"1".equalsIgnoreCase(result)) {
            onBackPressed();
        }
    }

    /**
     * Returns true when a history step was taken, so the caller handles back itself on false.
     */
    public boolean goBackInWebView() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Consumes the back key only when the WebView has history. Other keys and back with no history
     * return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return false;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_web, menu);
        MenuItem vipItem = menu.findItem(R.id.action_vip_code);
        moreMenuItem = menu.findItem(R.id.action_more);
        if (showShare && pageProgress >= 100) {
            moreMenuItem.setVisible(true);
            vipItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // checkLogin gates the exchange page, so a logged-out user does not get the page loaded.
        if (item.getItemId() == R.id.action_vip_code) {
            if (LoginUtils.checkLogin(getActivity())) {
                webView.loadUrl(WebUrlUtils.appendCommonParams(JKApplication.instance(), ApiClient.WEB_BASE_URL + "insurance_v2/exchange"));
            }
        } else if (item.getItemId() == R.id.action_more) {
            // Asks the page's JS bridge to run doShare with empty arguments. The WebView may have
            // been destroyed by the time the runnable runs, hence the null check.
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:window.__CL__JSBridge.doShare('','');");
                    }
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        LogUtils2.debug("WebView", "onPageFinished: " + url);
        if (loadingTipsView != null) {
            loadingTipsView.hideTips();
        }
        if (wrapContent) {
            handler.removeCallbacks(jsResizeRunnable);
            jsResizeRunnable.run();
            if (getActivity() instanceof BaseActionBarActivity && webView != null && StringUtils.isNotEmpty(webView.getTitle()) && !webView.getTitle().startsWith("data:text/html;")) {
                ((BaseActionBarActivity) getActivity()).setTitle(webView.getTitle());
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each page start sets the toolbar from cl_hide_nav: "1" hides it and anything else shows
        // it. The choice therefore follows every navigation, and parse errors are only logged.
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
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only a failed host lookup blanks the page and shows the error layout. errorListener
        // hears every error code.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            this.webView.loadUrl("javascript:document.body.innerHTML=\"\"");
            errorPageLayout.setVisibility(View.VISIBLE);
        }
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        pageProgress = progress;
        if (progress >= 100) {
            if (pageLoadListener != null) {
                LogUtils2.debug("VipPayController", progress + " --- " + webView.getUrl());
                pageLoadListener.onPageLoaded();
            }
            loadingTipsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingTipsView != null) {
                        loadingTipsView.hideTips();
                    }
                }
            }, 100);
        } else {
            if (showLoading) {
                loadingTipsView.setVisibility(View.VISIBLE);
            }
            //如果hideProgress = true,再调用这个方法,使其隐藏
            if (hideProgress) {
                loadingTipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // Every received title replaces the activity title. uiSetTitle does the same when the page
        // asks, skipping empty titles.
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        filePathCallback = valueCallback;
        openImagePicker(false, false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true commits to answering filePathCallbacks. MODE_OPEN_MULTIPLE only adds
        // EXTRA_ALLOW_MULTIPLE to the gallery intent; the camera still returns one image.
        filePathCallbacks = filePathCallback;
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            openImagePicker(true, true);
        } else {
            openImagePicker(true, false);
        }
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

    }

    @Override
    public void onShowCustomView(final View view, WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public String shouldOverrideUrlLoading(WebView view, String url, boolean isLoaded) {
        // Records whether the URL is internal, then lets finishActivitiesByType close screens for
        // this URL type, then tries custom handling. A null return means this fragment took the
        // navigation. Otherwise the URL comes back with common parameters appended.
        urlFlag = WebUrlUtils.isInternalUrl(url);
        finishActivitiesByType(url);
        if (handleCustomUrl(url, isLoaded)) {
            return null;
        }
        // The bundled error page is never recorded, so reloads and shares keep using the real page
        // URL.
        if (!"file:///android_asset/html/error_page.html".equals(url)) {
            loadedUrl = url;
        }
        // The cookie is read for loadedUrl, which was just set to this URL unless it is the error
        // page.
        String cookieKey = "kaojiazhao_openNewBrowser";
        String cookieData = getCookieValue(loadedUrl, cookieKey);
        Log.d("WebFragment", view.getHitTestResult() != null ? "" + view.getHitTestResult().getType() : "webView.getHitTestResult() is null");
        //根据cookie设置WebView自动跳转
        if (openInNewPage && url != null && !url.contains("__target=__self") && !"false".equalsIgnoreCase(cookieData) && view.getHitTestResult() != null && view.getHitTestResult().getType() > 0) {
            // A new WebActivity opens only when all of these hold: openInNewPage is set, the URL
            // lacks "__target=__self", the kaojiazhao_openNewBrowser cookie is not "false" in any
            // case, and the hit-test type is above 0, which is WebView.HitTestResult.UNKNOWN_TYPE.
            Intent wvIntent = new Intent(getActivity(), WebActivity.class);
            wvIntent.putExtra("url", url);
            startActivity(wvIntent);
            return null;
        }
        return WebUrlUtils.appendCommonParams(getActivity(), url);
    }

    /**
     * Calls the page's DRATETIA_SHOULD_INTERCEPT_GO_BACK. evaluateJavascript returns the JSON form
     * of the value, so a numeric 1 matches in onGoBackIntercepted, while a string "1" arrives
     * quoted and does not.
     */
    public void checkInterceptGoBack() {
        webView.evaluateJavascript("window.DRATETIA_SHOULD_INTERCEPT_GO_BACK();", result -> handleGoBackIntercept(result));
    }

    /**
     * The evaluateJavascript result is handed to the UI thread before any back handling runs.
     */
    private void handleGoBackIntercept(String shouldIntercept) {
        ThreadUtils.runOnUiThread(() -> onGoBackIntercepted(shouldIntercept));
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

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
    public void onPermissionRequest(PermissionRequest permissionRequest) {

    }

    @Override
    public void analytics(String event, String value) {
        EventTracker.trackEvent(JKApplication.instance(), event, value, true);
    }

    @Override
    public void openInnerBrowser(String url, final CallbackMsg callbackMsg) {
        Intent wvIntent = new Intent(getActivity(), WebActivity.class);
        wvIntent.putExtra("url", url);
        startActivity(wvIntent);
        callbackMsg.setResult(1);
        sendCallback(callbackMsg);

    }

    @Override
    public void login(String authorize, final CallbackMsg callbackMsg) {
        // When logged out, "vip" authorization parks the reply in vipPayCallback for the VIP login
        // broadcast and sets fromVipLogin. Other values use pendingCallback, answered by the login
        // success or cancel broadcasts. When logged in, the reply is sent at once with user
        // fields.
        LogUtils2.debug("VipPayController", "tjFrom = " + authorize);
        if (!LoginUtils.isLogin()) {
            if (TextUtils.equals(authorize, "vip")) {
                vipPayCallback = callbackMsg;
                VipPayController.fromVipLogin = true;
            } else {
                pendingCallback = callbackMsg;
            }
            LoginUtils.startLogin(getActivity(), 8);
        } else if (callbackMsg != null) {
            callbackMsg.putString("uid", getUserPref().getString("user_id", ""));
            callbackMsg.putString("nickname", getUserPref().getString("nick_name", ""));
            callbackMsg.putString("avatar", getUserPref().getString("avatar", ""));
            callbackMsg.putString("token", getUserPref().getToken());
            sendCallback(callbackMsg);
        }
    }

    @Override
    public void passiveLogin(final String callback, final String authorize, final CallbackMsg callbackMsg) {

    }

    @Override
    public void bindPhone(final CallbackMsg callbackMsg) {
        // An already bound phone is returned at once. Otherwise the reply is only parked in
        // pendingCallback, where a later reply through that field answers it.
        if (LoginUtils.isPhoneBound(getActivity())) {
            callbackMsg.setResult(1);
            callbackMsg.putString("phone", getUserPref().getUserInfo().getPhone());
            sendCallback(callbackMsg);
        } else {
            pendingCallback = callbackMsg;
        }
    }

    @Override
    public void bindWeixin(final CallbackMsg callbackMsg) {
        if (AppPrefs.user().isLogin()) {
            // Asks the server for the existing binding. Not being logged in, a failed call, a null
            // body or a JSON error all reply with -1.
            ApiClient.getUserApi().getWeixinBinding().enqueue(new retrofit2.Callback<JSONObject>() {

                @Override
                public void onResponse(retrofit2.Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                    try {
                        if (response.body() != null) {
                            // Success needs "code" equal to 1. With "data" the uid, oauthid and
                            // unionid are returned; without it the user goes through loginWeixin
                            // to authorize.
                            if (response.body().has("code") && response.body().getInt("code") == 1) {
                                if (response.body().has("data")) {
                                    JSONObject data = response.body().getJSONObject("data");
                                    callbackMsg.setResult(1);
                                    callbackMsg.putString("uid", data.getString("uid"));
                                    callbackMsg.putString("oauthid", data.getString("oauthid"));
                                    callbackMsg.putString("unionid", data.getString("unionid"));
                                    sendCallback(callbackMsg);
                                } else {
                                    loginWeixin(callbackMsg);
                                }
                            } else {
                                callbackMsg.setResult(-1);
                                sendCallback(callbackMsg);
                            }
                        } else {
                            callbackMsg.setResult(-1);
                            sendCallback(callbackMsg);
                        }
                    } catch (JSONException e) {
                        callbackMsg.setResult(-1);
                        sendCallback(callbackMsg);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
                    callbackMsg.setResult(-1);
                    sendCallback(callbackMsg);
                }

            });
        } else {
            callbackMsg.setResult(-1);
            sendCallback(callbackMsg);
        }
    }

    @Override
    public void kjzBindWeixin(final CallbackMsg callback) {
        // Parks the reply and starts authorization on CHANNEL_WECHAT. wechatLoginListener fills
        // the reply on success.
        pendingCallback = callback;
        DratetiaShareClient.getInstance().authorize(getActivity(), DratetiaShareClient.CHANNEL_WECHAT, wechatLoginListener);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void kjzGetQuestion(final String course, final String category, final String type, final String ids, final CallbackMsg callbackMsg) {
        // The database query runs in doInBackground and the reply is built in onPostExecute. A
        // null or empty list sends no reply, so the page gets nothing for an empty result.
        new AsyncTask<String, String, ArrayList<BisQuestion>>() {
            @Override
            protected ArrayList<BisQuestion> doInBackground(String... params) {
                return JKApplication.instance().getDbAccessor().getBisQuestions(course, category, type, ids);
            }

            @Override
            protected void onPostExecute(ArrayList<BisQuestion> questions) {
                super.onPostExecute(questions);
                if (questions != null) {
                    try {
                        if (questions.size() > 0) {
                            callbackMsg.setResult(1);
                            // The question list is serialized to a JSON string under "question".
                            String json = GsonHolder.getGson().toJson(questions);
                            callbackMsg.putString("question", json);
                            sendCallback(callbackMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(new String[0]);
    }

    /**
     * Shows a connecting message, then starts authorization with a WebFragmentAuthListener built
     * from this fragment and the reply.
     */
    final void loginWeixin(final CallbackMsg callbackMsg) {
        loadingDialog.showMessage("正在连接微信...");
        DratetiaShareClient.getInstance().authorize(getActivity(), DratetiaShareClient.CHANNEL_WECHAT, new WebFragmentAuthListener(this, callbackMsg));
    }

    @Override
    public void changeStatusBar(String status, CallbackMsg callbackMsg) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.equals(status, "1")) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            callbackMsg.setMessage("ok");
            callbackMsg.putInt("code", 1);
        } else if (TextUtils.equals(status, "2")) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            callbackMsg.setMessage("ok");
            callbackMsg.putInt("code", 1);
        } else if (TextUtils.equals(status, "3")) {
            StatusBarUtil.setDarkMode(getActivity(), false);
            callbackMsg.setMessage("ok");
            callbackMsg.putInt("code", 1);
        } else if (TextUtils.equals(status, "4")) {
            StatusBarUtil.setDarkMode(getActivity(), true);
            callbackMsg.setMessage("ok");
            callbackMsg.putInt("code", 1);
        } else {
            callbackMsg.setMessage("无法识别的类型");
            callbackMsg.putInt("code", -1);
        }
        sendCallback(callbackMsg);
    }

    @Override
    public void handleTitleBar(boolean visible, CallbackMsg callbackMsg) {
        setToolbarVisible(visible);
    }

    @Override
    public void getStatusBarHeight(CallbackMsg callbackMsg) {
        if (getActivity() == null) {
            return;
        }
        int height = StatusBarUtil.getStatusBarHeight(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (getActivity().getWindow() != null && getActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
                int cutoutHeight = Math.max(height, getActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop());
                callbackMsg.putInt("height", cutoutHeight);
            } else {
                callbackMsg.putInt("height", height);
            }
        } else {
            callbackMsg.putInt("height", height);
        }
        sendCallback(callbackMsg);
    }

    @Override
    public void hadBoundPhone(CallbackMsg callbackMsg) {
        if (getUserPref().isLogin()) {
            UserInfo info = AppPrefs.user().getUserInfo();
            boolean hadBoundPhone = false;
            if (info != null && !TextUtils.isEmpty(info.getPhone()) && !"0".equals(info.getPhone())) {
                hadBoundPhone = true;
            }
            callbackMsg.putInt("code", hadBoundPhone ? 1 : 0);
            sendCallback(callbackMsg);
        } else {
            callbackMsg.setResult(-1);
            sendCallback(callbackMsg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            resetFileChooser();
            return;
        } else if (requestCode == REQUEST_SCAN_QR) {
            String value = data.getStringExtra("scan_result");
            if (pendingCallback != null) {
                pendingCallback.putString("value", value);
                pendingCallback.setResult(1);
                sendCallback(pendingCallback);
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER) {
            // A missing Uri or callback cancels through resetFileChooser, so WebView is still
            // answered with null.
            if (filePathCallback == null || data == null || data.getData() == null) {
                resetFileChooser();
                return;
            } else {
                filePathCallback.onReceiveValue(data.getData());
                filePathCallback = null;
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER_ARRAY) {
            if (filePathCallbacks == null || data == null) {
                resetFileChooser();
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    Uri[] uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                    if (uris.length > 0) {
                        filePathCallbacks.onReceiveValue(uris);
                    } else {
                        filePathCallbacks.onReceiveValue(null);
                    }
                } else {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Uri[] uris = new Uri[]{uri};
                        filePathCallbacks.onReceiveValue(uris);
                    } else {
                        filePathCallbacks.onReceiveValue(null);
                    }
                }
            }
            // Cleared after the branch so a second result cannot answer the same callback.
            filePathCallbacks = null;
        } else if (requestCode == REQUEST_CAMERA_FILE) {
            // Checks that the captured file exists, compresses it, and hands WebView a
            // FileProvider Uri of the compressed copy rather than the original.
            if (filePathCallback == null) {
                return;
            }
            if (cameraFile == null || !cameraFile.exists() || !cameraFile.isFile()) {
                filePathCallback.onReceiveValue(null);
            } else {
                File compressedFile = BitmapMergeUtils.compressImage(JKApplication.instance(), cameraFile);
                Uri[] uris = new Uri[]{FileProviderCompat.Companion.getUriForFile(getActivity(), compressedFile)};
                filePathCallback.onReceiveValue(uris[0]);
            }
            cameraFile = null;
            filePathCallback = null;
        } else if (requestCode == REQUEST_CAMERA_ARRAY) {
            if (filePathCallbacks == null) {
                return;
            }
            if (cameraFile == null || !cameraFile.exists() || !cameraFile.isFile()) {
                filePathCallbacks.onReceiveValue(null);
            } else {
                File compressedFile = BitmapMergeUtils.compressImage(JKApplication.instance(), cameraFile);
                Uri uri = FileProviderCompat.Companion.getUriForFile(getActivity(), compressedFile);
                if (uri != null) {
                    Uri[] uris = new Uri[]{uri};
                    filePathCallbacks.onReceiveValue(uris);
                } else {
                    filePathCallbacks.onReceiveValue(null);
                }
            }
            cameraFile = null;
            filePathCallbacks = null;
        } else if (requestCode == REQUEST_FACE_BANK) {
            // The "code" extra defaults to -1 when the identity screen did not set it.
            int code = data.getIntExtra("code", -1);
            faceBankCallback.putInt("code", code);
            sendCallback(faceBankCallback);
        } else if (requestCode == REQUEST_FACE_ID_CARD) {
            int code = data.getIntExtra("code", -1);
            faceIdCardCallback.putInt("code", code);
            sendCallback(faceIdCardCallback);
        } else if (requestCode == REQUEST_FACE_LIVE) {
            int code = data.getIntExtra("code", -1);
            faceLiveCallback.putInt("code", code);
            sendCallback(faceLiveCallback);
        } else if (requestCode == REQUEST_ADDRESS_BOOK) {
            addressBookCallback.putString("name", data.getStringExtra("name"));
            addressBookCallback.putString("phone", data.getStringExtra("phone"));
            sendCallback(addressBookCallback);
        }
        // imagePicker and the share client also see every OK result. Their request codes must
        // therefore differ from the codes handled above, or one result would be handled twice.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        DratetiaShareClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void openImagePicker(final boolean supportMulti, final boolean multiple) {
        // The activity must be a BasePermissActivity; if not, the cast throws and the outer catch
        // logs it. Camera and storage permission must both be granted before the dialog opens.
        // Denial shows the permission explanation dialog, and the file callback stays pending.
        try {
            ((BasePermissActivity) getActivity()).requestPermission(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, new Runnable() {
                @Override
                public void run() {
                    try {
                        final ArrayList<CertOptionItem> list = new ArrayList<>();
                        CertOptionItem albumItem = new CertOptionItem();
                        albumItem.setTextColor(R.color.common_blue);
                        albumItem.setText("相册");

                        CertOptionItem cameraItem = new CertOptionItem();
                        cameraItem.setTextColor(R.color.common_blue);
                        cameraItem.setText("拍照");

                        // Camera is added first, so index 0 means camera and index 1 means album
                        // in onClickPb.
                        list.add(cameraItem);
                        list.add(albumItem);

                        // Reset for each dialog, so only a choice made in this dialog keeps the
                        // file callback alive past dismissal.
                        pickerOpened = false;
                        final CertTypeDialog dialog = new CertTypeDialog(getActivity(), "上传图片", R.color.common_desc, list);
                        CertTypeDialog.ItemClickListener itemClickListener =
                                new CertTypeDialog.ItemClickListener() {

                                    @Override
                                    public void onClickPb(int index) {
                                        cameraFile = null;
                                        switch (index) {
                                            case 0:
                                                pickerOpened = true;
                                                // The camera needs storage and a new image file.
                                                // Without them the pending callback is cancelled and
                                                // a toast is shown.
                                                boolean canCamera = CameraUtils.hasStorage(true);
                                                cameraFile = ImageFileUtils.createImageFile(JKApplication.instance());
                                                if (cameraFile == null) {
                                                    canCamera = false;
                                                }
                                                if (canCamera) {
                                                    // supportMulti chooses the request code, and so
                                                    // which callback field onActivityResult answers.
                                                    final int requestCode = supportMulti ? REQUEST_CAMERA_ARRAY : REQUEST_CAMERA_FILE;
                                                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                    camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderCompat.Companion.getUriForFile(getActivity(), cameraFile));
                                                    startActivityForResult(camera, requestCode);
                                                } else {
                                                    resetFileChooser();
                                                    ToastUtils2.show("对不起没有找到存储设备");
                                                }
                                                break;
                                            case 1:
                                                pickerOpened = true;
                                                final int requestCode = supportMulti ? REQUEST_FILE_CHOOSER_ARRAY : REQUEST_FILE_CHOOSER;
                                                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                                galleryIntent.setType("image/*");
                                                // Multiple selection is only requested from the
                                                // gallery on API 18 and later.
                                                if (multiple && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                                    galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                                }
                                                startActivityForResult(Intent.createChooser(galleryIntent, "文件选择"), requestCode);
                                                break;
                                        }
                                        // When the dialog closes after a choice, pickerOpened is
                                        // already true, so the dismiss listener leaves the
                                        // callback for onActivityResult.
                                        dialog.dismiss();
                                    }
                                };

                        //对话框关闭且未打开选择器时，重置文件回调
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (!pickerOpened) {
                                    resetFileChooser();
                                }
                            }
                        });
                        dialog.setItemClickListener(itemClickListener);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    try {
                        ((BasePermissActivity) getActivity()).showPermissionDialog("拍照和相册", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers whichever file callback is pending with null, which WebView treats as a cancel, so
     * the page can open the chooser again. Also forgets the camera file.
     */
    private void resetFileChooser() {
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        pickerOpened = false;
        cameraFile = null;
    }

    @Override
    public void doShare(CallbackMsg callbackMsg, com.dratetia.support.clwebview.ShareContent bridgeShareContent) {
        ensureShareHelper();
        // A content that cannot be converted ends the call without a reply.
        if ((shareInfo = ShareContent.from(bridgeShareContent)) == null) {
            return;
        }
        ArrayList<ShareChannel> targets;
        JSONObject jsonObject = bridgeShareContent.extra;
        // share_prompt_title and share_prompt_desc are optional panel texts. A malformed extra
        // leaves them null.
        String promptTitle = null, desc = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has("share_prompt_title")) {
                    promptTitle = jsonObject.getString("share_prompt_title");
                }
                if (jsonObject.has("share_prompt_desc")) {
                    desc = jsonObject.getString("share_prompt_desc");
                }
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(bridgeShareContent.channel)) {
            // Without a page-supplied link, the share is rebuilt from shareUrl, or loadedUrl when
            // shareUrl is empty, with common parameters removed and the page title used.
            if (bridgeShareContent.link == null && webView != null) {
                String shareLink = (TextUtils.isEmpty(shareUrl) ? loadedUrl : shareUrl);
                shareLink = WebUrlUtils.removeCommonParams(shareLink);
                String pageTitle = webView.getTitle();
                shareInfo = ShareUtils.createFromUrl(getActivity(), shareLink, pageTitle);
            }
            if (shareInfo != null) {
                // Page-allowed channels are kept in a fixed order, and allowing QQ also adds
                // QZone. When init gave no list, targets is null.
                if (shareChannels.size() > 0) {
                    targets = new ArrayList<>();
                    if (shareChannels.contains(ShareChannel.Wechat)) {
                        targets.add(ShareChannel.Wechat);
                    }
                    if (shareChannels.contains(ShareChannel.WechatCircle)) {
                        targets.add(ShareChannel.WechatCircle);
                    }
                    if (shareChannels.contains(ShareChannel.WechatFavorite)) {
                        targets.add(ShareChannel.WechatFavorite);
                    }
                    if (shareChannels.contains(ShareChannel.QQ)) {
                        targets.add(ShareChannel.QQ);
                        targets.add(ShareChannel.QZone);
                    }
                    if (shareChannels.contains(ShareChannel.Weibo)) {
                        targets.add(ShareChannel.Weibo);
                    }
                } else {
                    targets = null;
                }
                ShareContent content = shareInfo;
                List<ShareChannel> extras = new ArrayList<>();
                // Copy-link and open-browser appear when nothing was configured or when the page
                // listed them. Font size is always offered.
                if (shareChannels.size() == 0 || shareChannels.contains(ShareChannel.CopyLink)) {
                    extras.add(ShareChannel.CopyLink);
                }
                if (shareChannels.size() == 0 || shareChannels.contains(ShareChannel.OpenBrowser)) {
                    extras.add(ShareChannel.OpenBrowser);
                }
                extras.add(ShareChannel.FontSize);
                shareHelper.show(promptTitle, desc, targets, extras, content, shareListener, null);
            }
        } else {
            ShareChannel channel = null;
            final String channelName = bridgeShareContent.channel;

            // Accepted names are wxMessage, wxTimeline, qq, sina and sms, each logged to
            // EventTracker. Any other name leaves channel null and does nothing.
            if ("wxMessage".equals(channelName)) {
                channel = ShareChannel.Wechat;
                EventTracker.onEvent(getActivity(),"ShareChannel",channel.label );
            } else if ("wxTimeline".equals(channelName)) {
                channel = ShareChannel.WechatCircle;
                EventTracker.onEvent(getActivity(),"ShareChannel",channel.label );
            } else if ("qq".equals(channelName)) {
                channel = ShareChannel.QQ;
                EventTracker.onEvent(getActivity(),"ShareChannel",channel.label );

            } else if ("sina".equals(channelName)) {
                channel = ShareChannel.Weibo;
                EventTracker.onEvent(getActivity(),"ShareChannel",channel.label );

            } else if ("sms".equals(channelName)) {
                channel = ShareChannel.SMS;
                EventTracker.onEvent(getActivity(),"ShareChannel",channel.label );

            }
            if (channel != null) {
                ShareHelper2.share(getActivity(), channel, shareInfo, shareListener);
            }
        }
    }

    /**
     * Splits the cookie header on ";" and then "=". For "a=1; kaojiazhao_openNewBrowser=false",
     * the second pair's trimmed name matches and "false" is returned. A null or empty URI, name or
     * header returns null.
     */
    String getCookieValue(String uri, String cookieName) {
        if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(cookieName)) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookiesString = cookieManager.getCookie(uri);

            if (!TextUtils.isEmpty(cookiesString)) {
                String[] cookies = cookiesString.split(";");
                if (cookies != null) {
                    for (final String cookie : cookies) {
                        String[] param = cookie.split("=");
                        // Only pairs with exactly one "=" can match, so a value containing "=" is
                        // never found. The returned value is not trimmed.
                        if (param != null && param.length == 2 && param[0] != null && cookieName.trim().equals(param[0].trim())) {
                            return param[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void uiSetTitle(String title) {
        if (!TextUtils.isEmpty(title) && getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void init(boolean showMenu, List<String> menuItems, boolean titlebarShow, boolean backToClose, boolean shouldInterceptionGoBack) {
        if (showShare && moreMenuItem != null) {
            moreMenuItem.setVisible(showMenu);
            shareChannels.clear();
            if (menuItems != null) {
                for (String item : menuItems) {
                    switch (item) {
                        case "menu:share:wxMessage":
                            shareChannels.add(ShareChannel.Wechat);
                            break;
                        case "menu:share:wxTimeline":
                            shareChannels.add(ShareChannel.WechatCircle);
                            break;
                        case "menu:share:wxFavorite":
                            shareChannels.add(ShareChannel.WechatFavorite);
                            break;
                        case "menu:share:qq":
                            shareChannels.add(ShareChannel.QQ);
                            break;
                        case "menu:share:sina":
                            shareChannels.add(ShareChannel.Weibo);
                            break;
                        case "menu:share:sms":
                            shareChannels.add(ShareChannel.SMS);
                            break;
                        case "menu:copyUrl":
                            shareChannels.add(ShareChannel.CopyLink);
                            break;
                        case "menu:openWithBrowser":
                            shareChannels.add(ShareChannel.OpenBrowser);
                            break;
                        case "menu:refresh":
                            shareChannels.add(ShareChannel.Refresh);
                            break;
                    }
                }
            }
        }
    }

    void ensureShareHelper() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper2(getActivity());
        }
    }

    @Override
    public void closeWebView(final CallbackMsg callbackMsg) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void addCalendar(String title, String startDateTime, String endDateTime, String location, String description, String alertType, Boolean allDay, CallbackMsg callbackMsg) {

    }

    @Override
    public void removeCalendar(String calendarParams, CallbackMsg callbackMsg) {

    }

    @Override
    public void pullToRefresh(boolean enable, CallbackMsg callbackMsg) {

    }

    @Override
    public void scanQRCode(final CallbackMsg callbackMsg) {
        // Parks the reply for the REQUEST_SCAN_QR branch of onActivityResult, which adds the
        // scanned "value".
        pendingCallback = callbackMsg;
    }

    @Override
    public void openWithWechatBrowser(String url, CallbackMsg callbackMsg) {

    }

    @Override
    public void containCalendar(String calendarParams, CallbackMsg callbackMsg) {

    }

    @Override
    public void onScanCarNo(String carImagePath, CallbackMsg callbackMsg) {
    }

    @Override
    public void takeCertificatePicture(int type, int cameraType, CallbackMsg callbackMsg) {

    }

    @Override
    public void verifyToken(CallbackMsg callback) {

    }

    @Override
    public void chooseImage(int type, final CallbackMsg callback) {
        if (getActivity() == null) {
            return;
        }
        PermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void grant() {
                // The reply is parked only after READ_EXTERNAL_STORAGE is granted. uploadImage
                // later answers it with the uploaded image URL.
                pendingCallback = callback;
                // The picker is created once and kept, with the upload as its finish action, so
                // later calls reuse it.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(getActivity());
                    imagePicker.setOnFinishListener(new ImagePicker.OnFinishListener() {
                        @Override
                        public void onFinish(String path, Uri uri) {
                            uploadImage(path);
                        }
                    });
                }
                // Type 0 opens a dialog with album at index 0 and camera at index 1, the reverse
                // of openImagePicker. Type 1 goes straight to the camera and type 2 to the album.
                // Other values do nothing.
                switch (type) {
                    case 0:
                        final java.util.ArrayList<CertOptionItem> list = new java.util.ArrayList<>();
                        CertOptionItem albumItem = new CertOptionItem();
                        albumItem.setText("相册");

                        CertOptionItem cameraItem = new CertOptionItem();
                        cameraItem.setText("拍照");
                        list.add(albumItem);
                        list.add(cameraItem);
                        final CertTypeDialog dialog = new CertTypeDialog(getActivity(), "选择图片", list);
                        CertTypeDialog.ItemClickListener itemClickListener =
                                new CertTypeDialog.ItemClickListener() {
                                    @Override
                                    public void onClickPb(int index) {
                                        switch (index) {
                                            case 0:
                                                imagePicker.pickFromAlbum();
                                                break;
                                            case 1:
                                                imagePicker.takePhoto();
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                };
                        dialog.setItemClickListener(itemClickListener);
                        dialog.show();
                        break;
                    case 1:
                        imagePicker.takePhoto();
                        break;
                    case 2:
                        imagePicker.pickFromAlbum();
                        break;
                }
            }
        });

    }

    @Override
    public void getLocation(CallbackMsg callbackMsg) {
        LocationPrefs locationPrefs = AppPrefs.location();
        LatLng latLng = locationPrefs.getLatLng();
        // A stored latitude or longitude of exactly 0 counts as no location and replies -1.
        if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
            callbackMsg.putString("gcjLat", (String.valueOf(latLng.latitude)));
            callbackMsg.putString("gcjLng", (String.valueOf(latLng.longitude)));
            callbackMsg.putString("gaodCityCode", locationPrefs.getCityCode());
            callbackMsg.putString("gdAdCode", locationPrefs.getString("pre_location_adcode", null));
            callbackMsg.putString("country", locationPrefs.getString("pre_location_country", null));
            callbackMsg.putString("province", locationPrefs.getProvince());
            callbackMsg.putString("city", locationPrefs.getCity());
            callbackMsg.putString("district", locationPrefs.getDistrict());
            callbackMsg.putString("address", locationPrefs.getString("pre_location_address", null));
            callbackMsg.setResult(1);
            sendCallback(callbackMsg);
        } else {
            callbackMsg.setResult(-1);
            sendCallback(callbackMsg);
        }
    }

    @Override
    public void uiSelectCarStyle(String carNo, CallbackMsg callbackMsg) {

    }

    @Override
    public void uiSelectCarType(CallbackMsg callbackMsg) {

    }

    @Override
    public void facePlusPlusBank(final String bankNumber, final String bankPhone, final CallbackMsg callbackMsg) {
        // The reply is parked only once camera and storage permission are granted.
        // onActivityResult answers it under REQUEST_FACE_BANK with the returned code.
        if (getActivity() != null) {
            try {
                ((BasePermissActivity) getActivity()).requestPermission(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, new Runnable() {
                    @Override
                    public void run() {
                        faceBankCallback = callbackMsg;
                        FaceHelper.facePlusPlusBank(getActivity(), bankNumber, bankPhone);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        ((BasePermissActivity) getActivity()).showPermissionDialog("摄像头", null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void facePlusPlusIdCard(final String name, final String idCard, final CallbackMsg callbackMsg) {
        // Same flow as facePlusPlusBank, answered under REQUEST_FACE_ID_CARD.
        if (getActivity() != null) {
            try {
                ((BasePermissActivity) getActivity()).requestPermission(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, new Runnable() {
                    @Override
                    public void run() {
                        faceIdCardCallback = callbackMsg;
                        FaceHelper.facePlusPlusIdCard(getActivity(), name, idCard);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        ((BasePermissActivity) getActivity()).showPermissionDialog("摄像头", null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void facePlusPlusLicense(final CallbackMsg callbackMsg) {
        if (getActivity() != null) {
            // Replies "license" 1 when FaceHelper reports a license and -1 otherwise.
            FaceHelper.facePlusPlusLicense(getActivity(), new FaceHelper.LicenseListener() {
                @Override
                public void onResult(boolean license) {
                    if (license) {
                        callbackMsg.putInt("license", 1);
                        sendCallback(callbackMsg);
                    } else {
                        callbackMsg.putInt("license", -1);
                        sendCallback(callbackMsg);
                    }
                }
            });
        }
    }

    @Override
    public void facePlusPlusLive(final String name, final String imgCode, final String videoCode, final String liveUrl, final CallbackMsg callbackMsg) {
        // Same permission flow, answered under REQUEST_FACE_LIVE.
        if (getActivity() != null) {
            try {
                ((BasePermissActivity) getActivity()).requestPermission(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, new Runnable() {
                    @Override
                    public void run() {
                        faceLiveCallback = callbackMsg;
                        FaceHelper.facePlusPlusLive(getActivity(), name, imgCode, videoCode, liveUrl);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        ((BasePermissActivity) getActivity()).showPermissionDialog("摄像头", null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pay(final String price, final String orderNum, final String channels, final String appCallbackUrl, final CallbackMsg callbackMsg, boolean isPayDirectly) {
        // The PayManager is created on first use and kept.
        if (payManager == null) {
            payManager = new PayManager();

            // pref_use_test_server switches the new PayManager to its test environment with
            // logging. The choice is fixed once payManager exists.
            if (AppPrefs.common().getBoolean("pref_use_test_server", false)) {
                // 设置支付环境
                payManager.setTestEnv(true);
                // 设置开启日志
                payManager.setDebug(true);
            }
        }

        // 支付订单信息对象
        PayOrder order = new PayOrder();

        // The order carries the user token, the device UUID, the price and the order number as
        // given.
        order.setToken(AppPrefs.user().getToken());
        order.setDeviceId(DeviceIdUtils2.getInstance(JKApplication.instance()).getDeviceUuid().toString());
        order.setPrice(price);
        order.setOrderNum(orderNum);

        // Channels are matched by substring anywhere in the string, so "weixin,alipay" enables
        // both.
        if (channels != null && !TextUtils.isEmpty(channels)) {
            String[] payTypes = channels.split(",");
            if (channels.contains("weixin")) {// 使用微信支付
                order.setWechatEnabled(true);
            }

            if (channels.contains("alipay")) {// 使用支付宝支付
                order.setAlipayEnabled(true);
            }

            if (channels.contains("baidu")) {// 使用百度支付
                order.setBaiduEnabled(true);
            }
        }

        payManager.pay(getActivity(), order, new PayCallback() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess() {
                clearVipSubjectStage();
                if (callbackMsg != null) {
                    callbackMsg.setResult(1);
                    sendCallback(callbackMsg);
                }
                if (!TextUtils.isEmpty(appCallbackUrl)) {
                    String urlLoad = appCallbackUrl;
                    if (appCallbackUrl.contains("?")) {
                        urlLoad += "&status=1";
                    } else {
                        urlLoad += "?status=1";
                    }
                    webView.loadUrl(urlLoad);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                // Both the reply and the callback URL carry the raw error code; for example, -2
                // gives "status=-2".
                LogUtils2.info("支付错误码: " + errCode);
                if (callbackMsg != null) {
                    callbackMsg.setResult(errCode);
                    sendCallback(callbackMsg);
                }
                if (!TextUtils.isEmpty(appCallbackUrl)) {
                    String urlLoad = appCallbackUrl;
                    if (appCallbackUrl.contains("?")) {
                        urlLoad += "&status=" + errCode;
                    } else {
                        urlLoad += "?status=" + errCode;
                    }
                    webView.loadUrl(urlLoad);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onChannelSelected(PayChannel channel) {

            }
        });
    }

    @Override
    public void uiSetTitleBarMenu(String title, String img, String function, CallbackMsg callbackMsg) {

    }

    @Override
    public void openApiGetToken(Uri uri) {

    }

    @Override
    public void openApiGetOpenID(String queryString, final CallbackMsg callback) {

    }

    @Override
    public void openApiLogin(final CallbackMsg callback) {

    }

    @Override
    public void openApiIsLogin(final CallbackMsg callback) {

    }

    @Override
    public void openApiAuthorize(String scope, final CallbackMsg callback) {

    }

    @Override
    public void openApiCloseWebView(@NonNull CallbackMsg callbackMsg) {
        sendCallback(callbackMsg);
    }

    @Override
    public void openApiPostCheckUrl(String url, String checkData, final CallbackMsg callback) {
        // A null checkData is sent as an empty body. An invalid URL sends no reply.
        String params = checkData == null ? "" : checkData;
        if (UrlHelper.isValidUrl(url)) {
            RequestBody body = RequestBody.create(MediaType.parse("text/html; charset=utf-8"), params);
            // Any HTTP response, error statuses included, replies 1. Only a transport failure
            // replies -1.
            ApiServiceFactory.create(PostCheckApi.class).post(url, body).enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    callback.setResult(-1);
                    sendCallback(callback);
                }

                @Override
                public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                    callback.setResult(1);
                    sendCallback(callback);
                }
            });
        }
    }

    @Override
    public void openApiBannerAdShow(@NonNull String positionId, @NonNull CallbackMsg callbackMsg) {

    }

    @Override
    public void openApiBannerAdHide(@NonNull CallbackMsg callbackMsg) {
        // Banner hiding, reward video checks and playback, and guardian dialog calls below are all
        // handed to WebAdController with their replies.
        adHelper.hideBannerAd(callbackMsg);
    }

    @Override
    public void openApiBannerAdCheck(@NonNull String positionId, @NonNull CallbackMsg callbackMsg) {

    }

    @Override
    public void openApiEncourageVideoCheck(@NonNull String positionId, @NonNull CallbackMsg callbackMsg) {
        adHelper.checkEncourageVideo(positionId, callbackMsg);
    }

    @Override
    public void openApiEncourageVideoPlay(@NonNull String positionId, @NonNull CallbackMsg callbackMsg) {
        adHelper.playEncourageVideo(positionId, callbackMsg);
    }

    @Override
    public void openApiDownloadAdInstallApp(@Nullable String url, @Nullable String packageName, CallbackMsg downloadCallback, CallbackMsg installCallback) {
        if (getActivity() == null) {
            return;
        }
        // Download and install replies are handed to CommonBrowserGameHelper.
        gameHelper.startDownload(getActivity(), url, packageName, downloadCallback, installCallback);
    }

    @Override
    public void showCarGuardianDialogWithAd(@Nullable String url, @Nullable String content, String buttonText, String buttonTextColor, String buttonBackgroundColor, CallbackMsg callbackMsg) {
    }

    @Override
    public void showCustomGuardianDialogPreLoadAds(@Nullable String positionId) {
        adHelper.preloadGuardianAds(positionId);
    }

    @Override
    public void showCustomGuardianDialogPreShow(@Nullable String positionId, CallbackMsg closeCallback, CallbackMsg installCallback) {
        adHelper.preShowGuardianDialog(positionId, closeCallback, installCallback);
    }

    @Override
    public void showCustomGuardianDialogWithAd(@Nullable String positionId, CallbackMsg closeCallback, CallbackMsg installCallback) {
        adHelper.showGuardianDialogWithAd(positionId, closeCallback, installCallback);
    }

    @Override
    public void showGamePlayResult(String id, String rewardContent, String rewardTitle, String rewardDescription, CallbackMsg callbackMsg) {
        if (getActivity() == null) {
            return;
        }
        // Shows the result dialog with no reply. setData needs the host to be a
        // BaseActionBarActivity.
        GamePlayResultDialog dialog = new GamePlayResultDialog(getActivity());
        dialog.setData((BaseActionBarActivity) getActivity(), id, rewardContent, rewardTitle, rewardDescription);
        dialog.show();
    }

    @Override
    public boolean unhandledAction(Uri uri) {
        if (uri != null) {
            final String host = uri.getHost();
            final String pathSegment = uri.getLastPathSegment(); // action name
            final String callback = uri.getFragment();
            final String schemeName = uri.getScheme();

            List<String> paths = uri.getPathSegments();
            String rootPath = "";
            if (paths.size() > 0) {
                rootPath = paths.get(0);
            }
            String pathDepth1 = "";
            if (paths.size() > 1) {
                pathDepth1 = paths.get(paths.size() - 1);
            }

            // The tool host is matched for any scheme. The actions below it require the
            // dratetiaJSBridge scheme.
            if ("tool".equals(host)) {
                if ("getNotice".equals(pathSegment)) {
                    CallbackMsg msg;
                    // The first reply, named by the fragment, only acknowledges receipt. The
                    // notification state goes to the name given in getNoticeCallbackName.
                    msg = CallbackMsg.create(callback);
                    attachCallback(webView, msg);

                    String getCallback = uri.getQueryParameter("getNoticeCallbackName");
                    if (!TextUtils.isEmpty(getCallback)) {
                        msg = CallbackMsg.create(getCallback);
                        msg.setResult(1);
                        msg.putString("is_open", NotificationUtils.isNotificationEnabled() ? "1" : "0");
                        sendCallback(msg);
                    }
                    return true;

                } else if ("setNotice".equals(pathSegment)) {
                    CallbackMsg msg;
                    msg = CallbackMsg.create(callback);
                    attachCallback(webView, msg);

                    // The result is not sent here. onResume sends it to setNoticeCallbackName
                    // after the user returns from settings.
                    noticeCallbackName = uri.getQueryParameter("setNoticeCallbackName");
                    if (getActivity() != null && getActivity() instanceof BaseActionBarActivity) {
                        NotificationUtils.openNotificationSettings((BaseActionBarActivity) getActivity());
                    }
                    awaitingNoticeReturn = true;
                    return true;
                }
            }
            if ("dratetiaJSBridge".equalsIgnoreCase(schemeName)) {
                if ("encourageVideo".equals(host)) {
                    if ("check".equals(rootPath)) {
                        CallbackMsg msg;
                        msg = CallbackMsg.create(callback);
                        attachCallback(webView, msg);
                        String ids = uri.getQueryParameter("ids");
                        String needTimes = uri.getQueryParameter("need_times");
                        final String filterVip = uri.getQueryParameter("filter_vip");
                        String checkIds = uri.getQueryParameter("checkIdsCallback");
                        String checkType = uri.getQueryParameter("checkType");
                        // With no checkType, need_times=1 selects the need-times type and anything
                        // else the default. checkType "1" selects the check type, and any other
                        // non-empty value keeps the default.
                        int enterType = EncourageManager.Companion.getEnterTypeDefault();
                        if (TextUtils.isEmpty(checkType)){
                            enterType = "1".equals(needTimes) ? EncourageManager.Companion.getEnterTypeNeedTimes() : EncourageManager.Companion.getEnterTypeDefault();
                        }else {
                            if ("1".equals(checkType)) {
                                enterType = EncourageManager.Companion.getEnterTypeCheck();
                            }
                        }
                        // filter_vip "0" becomes vipNoPass true. The check result is sent to
                        // checkIdsCallback.
                        startEncourageCheck(checkIds, enterType, "1".equals(needTimes), "0".equals(filterVip), ids, checkType);
                        return true;
                    } else if ("play".equals(rootPath)) {
                        CallbackMsg msg;
                        msg = CallbackMsg.create(callback);
                        attachCallback(webView, msg);
                        String adId = uri.getQueryParameter("id");
                        String needTimes = uri.getQueryParameter("need_times");
                        String playCallback = uri.getQueryParameter("playEncourageVideoCallback");
                        // need_times=1 plays through the count-checked path. Both paths reply to
                        // playEncourageVideoCallback.
                        if ("1".equals(needTimes)) {
                            playAdVideoTimes(playCallback, adId);
                        } else {
                            playAdVideo(playCallback, adId);
                        }
                        return true;
                    } else if ("updateVipSubjectCache".equals(rootPath)) {
                        CallbackMsg msg;
                        msg = CallbackMsg.create(callback);
                        attachCallback(webView, msg);
                        final String updateVipSubjectCacheCallback = uri.getQueryParameter("updateVipSubjectCacheCallback");
                        final String serverTimeS = uri.getQueryParameter("serverTime");
                        String toastText = "清除本机缓存成功";
                        // A positive serverTime in seconds is stored in milliseconds, so 100
                        // becomes 100000. In the test environment the device clock is stored
                        // instead. A missing or non-positive value stores 0, and the message
                        // reports a cache clear.
                        if (!TextUtils.isEmpty(serverTimeS) && Long.valueOf(serverTimeS) > 0) {
                            if (ApiClient.isTestEnv()) {
                                AppPrefs.common().putLong("get_vip_subject_start_time", System.currentTimeMillis());
                            } else {
                                AppPrefs.common().putLong("get_vip_subject_start_time", Long.valueOf(serverTimeS) * 1000);
                            }
                            toastText = "更新用户领取精简题库时间成功";
                        } else {
                            AppPrefs.common().putLong("get_vip_subject_start_time", 0L);
                        }
                        CallbackMsg clearCallBackMsg = CallbackMsg.create(updateVipSubjectCacheCallback);
                        clearCallBackMsg.setResult(1);
                        clearCallBackMsg.setMessage(toastText);
                        sendCallback(clearCallBackMsg);
                        return true;
                    }
                } else if ("cwz".equals(host)) {
                    if ("openMiniProgram".equals(pathSegment)) {
                        // A missing miniProgramId replies -1 without trying to open anything.
                        final CallbackMsg resultMsg = CallbackMsg.create(callback);
                        final String miniProgramId = uri.getQueryParameter("miniProgramId");
                        if (!TextUtils.isEmpty(miniProgramId)) {
                            String appId = uri.getQueryParameter("appId");
                            final String miniProgramPath = uri.getQueryParameter("miniProgramPath");
                            final String miniProgramType = uri.getQueryParameter("miniProgramType");

                            // A missing or non-numeric miniProgramType leaves type at 0.
                            int type = 0;
                            try {
                                type = Integer.parseInt(miniProgramType);
                            } catch (Exception ignored) {
                            }
                            // With an appId, queries a content provider with appId, program id,
                            // path (empty when absent) and type. A query that does not throw
                            // counts as success, and the cursor is closed in every case.
                            if (!TextUtils.isEmpty(appId)) {
                                //如果可以使用appid方式 --得在微信开放平台绑定小程序和app
                                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
                                if (api.isWXAppInstalled()) {
                                    ContentResolver contentResolver = getActivity().getContentResolver();
                                    Uri providerUri = Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram");
                                    String[] selectionArgs = new String[]{appId, miniProgramId, (miniProgramPath != null ? miniProgramPath : ""), String.valueOf(type)};
                                    Cursor cursor = null;
                                    try {
                                        cursor = contentResolver.query(providerUri, null, null, selectionArgs, null);
                                        resultMsg.setResult(1);
                                        sendCallback(resultMsg);
                                    } catch (Exception e) {
                                        resultMsg.setResult(-1);
                                        sendCallback(resultMsg);
                                    } finally {
                                        CursorUtils.closeQuietly(cursor);
                                    }
                                } else {
                                    resultMsg.setResult(-1);
                                    sendCallback(resultMsg);
                                }
                            } else {
                                // Without an appId, the share client opens the program. Completion
                                // replies 1, and error or cancel reply -1.
                                DratetiaShareClient.getInstance().openMiniProgram(getActivity(), miniProgramId, miniProgramPath == null ? "" : miniProgramPath, type, new DratetiaShareCallback() {
                                    @Override
                                    public void onComplete(@Nullable Bundle extras) {
                                        resultMsg.setResult(1);
                                        sendCallback(resultMsg);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        resultMsg.setResult(-1);
                                        sendCallback(resultMsg);
                                    }

                                    @Override
                                    public void onCancel() {
                                        resultMsg.setResult(-1);
                                        sendCallback(resultMsg);
                                    }
                                });
                            }
                        } else {
                            resultMsg.setResult(-1);
                            sendCallback(resultMsg);
                        }

                        return true;
                    } else if ("carGuardianLogin".equals(pathSegment)) {
                        // Acknowledges the call, then keeps a reply named by
                        // carGuardianLoginCallBackName. A logged-out user gets -1 at once, while a
                        // logged-in user gets the account data through notifyCarGuardianLogin.
                        sendCallback(CallbackMsg.create(callback));
                        carGuardianCallback = CallbackMsg.create(uri.getQueryParameter("carGuardianLoginCallBackName"));

                        if (!LoginUtils.isLogin()) {
                            if (carGuardianCallback != null) {
                                carGuardianCallback.setResult(-1);
                                sendCallback(carGuardianCallback);
                            }
                        } else {
                            notifyCarGuardianLogin();
                        }

                        return true;
                    }
                } else {
                    // Any other host under the bridge scheme is offered to WebAdController, and
                    // false is returned if it declines.
                    if (adHelper.handleUri(uri)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void showVipNoPayDialog(final String vip_no_pay_dialog_times){
        // Shows the dialog only when the response has code 1, data, popup_info and an image URL. A
        // failure or empty data does nothing, so no counter changes.
        ApiClient.getInstance().getVipPopupInfo().enqueue(new retrofit2.Callback<ApiResponse<VipPopupData>>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse<VipPopupData>> call, retrofit2.Response<ApiResponse<VipPopupData>> response) {
                if (response.body() == null || response.body().getCode() != 1 || response.body().getData() == null){

                } else {
                    PopupInfo popupInfo = response.body().getData().getPopup_info();
                    if (popupInfo != null) {
                        String vipPopImgUrl = "";
                        // animation_json_url is preferred over pic_url, and the dialog is queued
                        // in JkDialogManager with priority 1.
                        if (!android.text.TextUtils.isEmpty(popupInfo.getAnimation_json_url())) {
                            vipPopImgUrl = popupInfo.getAnimation_json_url();
                        } else if (!android.text.TextUtils.isEmpty(popupInfo.getPic_url())) {
                            vipPopImgUrl = popupInfo.getPic_url();
                        }

                        if (!android.text.TextUtils.isEmpty(vipPopImgUrl)) {
                            PopupImgDialog popupImgDialog = new PopupImgDialog.Builder().setImageUrl(vipPopImgUrl).build();
                            JkDialogManager.enqueue(1, popupImgDialog);

                            // Tracked when pop_type is 1 or the jump URL contains "cl_vip=1".
                            // Course "4" maps to 科四 and any other value to 科一, followed by the
                            // source or "弹窗".
                            if (popupInfo.getPop_type() == 1 || popupInfo.getJump_url().contains("cl_vip=1")){
                                Uri uri = Uri.parse(popupInfo.getJump_url());

                                String source = uri.getQueryParameter("source");
                                String course = uri.getQueryParameter("course");
                                String courseType = "科一";
                                if (android.text.TextUtils.isEmpty(course) || "1".equals(course)){
                                    courseType = "科一";
                                }else if ("4".equals(course)){
                                    courseType = "科四";
                                }

                                if (!android.text.TextUtils.isEmpty(source)){
                                    EventTracker.trackEvent(JKApplication.instance(),"678_vip_introduce", courseType + source,true);

                                } else {
                                    EventTracker.trackEvent(JKApplication.instance(),"678_vip_introduce",courseType + "弹窗",true);
                                }
                            }

                            popupImgDialog.setOnOpenListener(new PopupImgDialog.OpenListener() {
                                @Override
                                public void onOpen() {
                                    jumpToPopup(popupInfo);
                                }
                            });

                            // Records the showing as "<now>-<times>", keeping the count passed in
                            // from doReceive unchanged. vip_no_pay_show_count, which doReceive
                            // compares with its maximum, is incremented separately.
                            AppPrefs.common().putString("vip_no_pay_dialog_time",System.currentTimeMillis() + "-" + vip_no_pay_dialog_times);
                            int vip_no_pay_show_count = AppPrefs.common().getInt("vip_no_pay_show_count",0);
                            AppPrefs.common().putInt("vip_no_pay_show_count",vip_no_pay_show_count + 1);
                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse<VipPopupData>> call, Throwable t) {

            }

            // Opening the dialog's target starts a new WebActivity on the jump URL and finishes
            // the current activity.
            private void jumpToPopup(final PopupInfo popupinfo) {
                WebActivity.enter(getActivity(), popupinfo.getJump_url());
                getActivity().finish();
            }
        });
    }

    @Override
    public void choseAddressBookPeople(final CallbackMsg callbackMsg) {
        // Contact permissions gate the flow. A logged-in user opens the friend list under
        // REQUEST_ADDRESS_BOOK, whose result returns name and phone, while a logged-out user is
        // sent to login with the reply parked.
        try {
            ((BasePermissActivity) getActivity()).requestPermission(new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS}, new Runnable() {
                @Override
                public void run() {
                    addressBookCallback = callbackMsg;
                    if (LoginUtils.isLogin()) {
                        FriendsCarActivity.enterActivity(getActivity(), REQUEST_ADDRESS_BOOK);
                    } else {
                        LoginUtils.checkLogin(getActivity());
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    ((BasePermissActivity) getActivity()).showPermissionDialog("通讯录", null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadAddressBook(CallbackMsg callbackMsg) {

    }

    @Override
    public void uploadDataDeviceInfo(final CallbackMsg callbackMsg) {
        String loanDataBase = LoanDataCollectHelper.getLoanDataBase(getActivity());
        if (!TextUtils.isEmpty(loanDataBase)) {
            ApiServiceFactory.create(ApiLoanUploadData.class).uploadDeviceInfo(loanDataBase).enqueue(new retrofit2.Callback<BaseResponse>() {
                @Override
                public void onResponse(retrofit2.Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null) {
                        if (baseResponse.getCode() == 0) {//0为成功
                            callbackMsg.setResult(1);
                            callbackMsg.putString("code", "1");//1成功
                        } else {
                            callbackMsg.setResult(1);
                            callbackMsg.putString("code", "-1");
                        }
                        sendCallback(callbackMsg);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call call, Throwable t) {
                    callbackMsg.setResult(1);
                    callbackMsg.putString("code", "-1");
                    sendCallback(callbackMsg);
                }
            });
        } else {
            callbackMsg.setResult(1);
            callbackMsg.putString("code", "-1");
            sendCallback(callbackMsg);
        }
    }

    @Override
    public void uploadDataCallRecords(final CallbackMsg callbackMsg) {
        callbackMsg.setResult(1);
        callbackMsg.putString("code", "-1");
        sendCallback(callbackMsg);
    }

    void uploadImage(String path) {
        // Uploads the file as the multipart part "imageFile", with "1" for both resize and
        // checkPlus. pendingCallback gets data.imageFile only when the JSON code is 0. A non-zero
        // code or a null body sends nothing, and a network failure only shows a toast.
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("imageFile", file.getName(), requestFile);
        RequestBody resize = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody checkPlus = RequestBody.create(MediaType.parse("text/plain"), "1");
        ApiClient.getUploadApi().uploadImage(resize, checkPlus, body).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(@org.jetbrains.annotations.NotNull retrofit2.Call<JsonObject> call, @org.jetbrains.annotations.NotNull retrofit2.Response<JsonObject> response) {
                if (response.body() == null) return;
                JsonObject jsonObject = response.body();
                int code = jsonObject.get("code").getAsInt();
                if (code != 0) return;
                jsonObject = jsonObject.getAsJsonObject("data");
                String imageUrl = jsonObject.get("imageFile").getAsString();
                if (pendingCallback != null) {
                    pendingCallback.putString("url", imageUrl);
                    pendingCallback.setResult(1);
                    sendCallback(pendingCallback);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                ToastUtils2.show("上传失败");
            }
        });
    }

    /**
     * Registered as "DrivingTest". JavaScript interface methods run off the UI thread, so resize
     * posts its layout change.
     */
    public class JsObject {

        @JavascriptInterface
        public void resize(final float height) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webViewHeight != height && webView != null) {
                        webViewHeight = height;
                        LogUtils2.info("webview height: " + height);
                        // Converts CSS pixels to device pixels with the display density; for
                        // example, 600 at density 2.75 gives 1650. The width stays MATCH_PARENT.
                        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height * getResources().getDisplayMetrics().density)));
                    }
                }
            });
        }

    }

    /**
     * Called from onReceivedError for every reported error, not only host lookup failures.
     */
    public interface ErrorListener {
        void onError();
    }

    /**
     * Called from onProgressChanged each time progress reaches 100.
     */
    public interface PageLoadListener {
        void onPageLoaded();
    }
    @Override
    public boolean onBackPressed() {
        // Returns true when the press was used for closing after a VIP login, stepping back in
        // history, or showing the VIP dialog. Returns false after finishing the activity.
        if (closeOnBack) {
            closeOnBack = false;
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            String url = webView.getUrl();
            // The popup applies when the VIP stage is 1 and "vipkc_intro_back_popup" is set, or
            // the stage is 2 and "vipkc_intro_back_popup2" is set.
            int vipStage = VipSubjectStageAgent.getInstance().stage;
            String str_front = AppPrefs.common().getString("vipkc_intro_back_popup","");
            String str_back = AppPrefs.common().getString("vipkc_intro_back_popup2","");
            boolean enterFront = vipStage == 1 && !android.text.TextUtils.isEmpty(str_front);
            boolean enterBack = vipStage == 2 && !android.text.TextUtils.isEmpty(str_back);
            boolean enter = enterFront || enterBack;

            if (vipPopShow){
                if (enter){
                    // Same "<millis>-<count>" value as doReceive uses. Here the count is parsed as
                    // a number, so "0-0" gives a time of 0 and a count of 0.
                    String vip_no_pay_dialog_str_time = AppPrefs.common().getString("vip_no_pay_dialog_time","0-0");

                    String[] strings = vip_no_pay_dialog_str_time.split("-");
                    vip_no_pay_dialog_str_time = strings[0];
                    int vip_no_pay_dialog_times = Integer.parseInt(strings[1]);

                    boolean laterDay = DateUtils3.daysBetweenMillis(Long.parseLong(vip_no_pay_dialog_str_time), System.currentTimeMillis()) > 0;

                    // Shown only on a later day than the last showing and while the stored count
                    // is below Utils.getVipPayCount(3). The count is stored one higher after
                    // showing, so "t-1" becomes "now-2".
                    int max_show_count = Utils.getVipPayCount(3);

                    if (laterDay && vip_no_pay_dialog_times < max_show_count) {
                        VipSceneDialog dialog = new VipSceneDialog();
                        dialog.setStage(VipSubjectStageAgent.getInstance().stage);
                        dialog.setScene(1);
                        dialog.setEnterVipListener(new VipSceneDialog.EnterVipListener() {
                            @Override
                            public void onEnterDetail(String jumpUrl) {
                                openInWebActivity(jumpUrl);
                            }
                        });
                        dialog.show(getChildFragmentManager(), "VipSceneDialog");
                        AppPrefs.common().putString("vip_no_pay_dialog_time",System.currentTimeMillis() + "-" + (vip_no_pay_dialog_times + 1));
                        // Consumes the back press so the activity stays open behind the dialog.
                        return true;
                    } else {
                        getActivity().finish();
                    }
                } else {
                    getActivity().finish();
                }
            }else {
                getActivity().finish();
            }
            // Leaving the page cancels any download still in progress.
            if (downloadHelper != null && downloadHelper.isDownloading()) {
                downloadHelper.cancelDownload();
            }
            return false;
        }

        return true;
    }
    private void openInWebActivity(String url) {
        // Starts the target in a new WebActivity and closes the current one.
        WebActivity.enter(getActivity(), url);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
    /**
     * 判断是否是媒体文件
     */
    public static boolean isMediaDocument(Uri uri) {
        // Each of these helpers compares the URI authority only; the path and document id are not
        // checked.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否是 Google 相册的 Uri
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * 判断是否是外部存储文件
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否是下载文件
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Returns the DATA column of the first matching row, or null when the query finds no row. The
     * cursor is closed even if getColumnIndexOrThrow throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Substring match on the path, so "/bbs/web/view/1" counts as does any path containing
     * "/web/byctime". A null URI or path returns false.
     */
    public static boolean isForumUrl(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        String pathName = uri.getPath();
        return pathName.contains("web/view") || pathName.contains("/web/byctime");
    }

    public static boolean isInformationUrl(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        String pathName = uri.getPath();
        return pathName.contains("web/information");
    }

    /**
     * 根据URL的类型关闭任务栈中的页面
     */
    public void finishActivitiesByType(String data){
        // Type 0 leaves everything open. Type 1 finishes one web activity, searching from the end
        // of the stack list. Type 2 finishes every web activity in the list. Type 3 finishes each
        // live activity except SlidingMainActivity. Other types close nothing.
        lastUrlType = WebUrlUtils.getUrlType(data);
        if(lastUrlType==0) return;
        List<Pair<Integer,Activity>> stack = JKApplication.getStackList();
        switch (lastUrlType){
            case 1:{
                for (int index=stack.size()-1;index>=0;index--){
                    if(WebUrlUtils.isWebActivity(stack.get(index).second)){
                        stack.get(index).second.finish();
                        return;
                    }
                }
                break;
            }
            case 2:{
                for (Pair<Integer,Activity> item:stack){
                    if(WebUrlUtils.isWebActivity(item.second)){
                        item.second.finish();
                    }
                }
                break;
            }
            case 3:{
                for (Pair<Integer,Activity> item:stack){
                    // Null entries and already destroyed activities are skipped.
                    if(item != null && !item.second.isDestroyed() && !(item.second instanceof SlidingMainActivity)){
                        item.second.finish();
                    }
                }
                break;
            }
        }
    }


    /**
     * 检测激励视频奖励
     *
     * @param needTimes 是否需要验证奖励次数
     * @param ids       ID
     */
    private void startEncourageCheck(final String backCallbackName, final int enterType, boolean needTimes,  boolean vipNoPass,final String ids,final String checkType) {
        // courseType comes from the fragment arguments and is -1 when absent. The listener
        // forwards everything needed to build the reply.
        int courseType = getArguments().getInt("courseType", -1);
        EncourageManager.Companion.getInstance().checkVideo(getActivity(), courseType,ids, enterType, needTimes, vipNoPass, new EncourageManager.VideoCheckPassListener() {
            @Override
            public void onResult(int subjectCatalog, HashMap originalAd, String msg) {
                onEncourageCheckResult(backCallbackName,enterType,ids,checkType,subjectCatalog, originalAd, msg);
            }
        });
    }


    private void onEncourageCheckResult(final String backCallbackName, final int enterType, final String ids, final String checkType, int subjectCatalog, HashMap originalAd, String msg) {
        // Stops when the host is gone or reports itself dead, so no reply reaches a closed page. A
        // pass replies 1 with ids and checkType. Any other status replies -1 with empty ids, the
        // manager's message and checkType.
        if (getActivity() == null || (getActivity() instanceof BaseActionBarActivity && ((BaseActionBarActivity) getActivity()).isActivityDead())) {
            return;
        }
        if (subjectCatalog == EncourageManager.Companion.getCheckPassStatus()) {
            CallbackMsg callbackMsg = CallbackMsg.create(backCallbackName);
            callbackMsg.setResult(1);
            if (enterType != EncourageManager.Companion.getEnterTypeNeedTimes() && enterType != EncourageManager.Companion.getEnterTypeDefault()){
                EncourageManager.Companion.getEnterTypeCheck();
            }

            callbackMsg.putString("ids", ids);
            callbackMsg.putString("checkType", checkType);
            sendCallback(callbackMsg);
        } else {
            CallbackMsg callbackMsg = CallbackMsg.create(backCallbackName);
            callbackMsg.setResult(-1);
            callbackMsg.putString("ids", "");
            callbackMsg.putString("msg", msg);
            callbackMsg.putString("checkType", checkType);
            sendCallback(callbackMsg);
        }
    }

    /**
     * 播放激励视频并回调结果
     *
     * @param callbackMethod 监听名称
     * @param ids            Id
     */
    private void playAdVideo(final String callbackMethod, final String ids) {
        // An empty id replies -2 at once without calling the manager.
        if (TextUtils.isEmpty(ids)) {
            CallbackMsg callbackMsg = CallbackMsg.createWithResult(callbackMethod, -2);
            callbackMsg.putString("msg", "ID cannot be empty!!!");
            sendCallback(callbackMsg);
            return;
        }
        EncourageManager.EncourageType encourageType = EncourageManager.Companion;
        encourageType.getInstance().playVideo(getActivity(), ids, new EncourageManager.EncouragePlayCallback() {
            @Override
            public void onResult(int i, HashMap map, String msg) {
                onAdVideoResult(callbackMethod, i, map, msg);
            }
        });
    }

    private void onAdVideoResult(final String callbackMethod, int i, HashMap map, String msg) {
        // After the liveness check, a success status replies 1 and every other status replies 0.
        if (getActivity() == null || (getActivity() instanceof BaseActionBarActivity && ((BaseActionBarActivity) getActivity()).isActivityDead())) {
            return;
        }
        if (i == EncourageManager.Companion.getPlaySuccessStatus()) {
            CallbackMsg callbackMsg = CallbackMsg.createWithResult(callbackMethod, 1);
            callbackMsg.putString("msg", "success");
            sendCallback(callbackMsg);
        } else {
            CallbackMsg callbackMsg = CallbackMsg.createWithResult(callbackMethod, 0);
            callbackMsg.putString("msg", "ad video error!!!");
            sendCallback(callbackMsg);
        }
    }

    /**
     * 播放需要验证次数的激励视频并回调结果
     *
     * @param callbackMethod 监听名称
     * @param ids            Id
     */
    private void playAdVideoTimes(final String callbackMethod, final String ids) {
        // Same contract as playAdVideo, but playback goes through playVideoWithTimes.
        if (TextUtils.isEmpty(ids)) {
            CallbackMsg callbackMsg = CallbackMsg.createWithResult(callbackMethod, -2);
            callbackMsg.putString("msg", "ID cannot be empty!!!");
            sendCallback(callbackMsg);
            return;
        }
        EncourageManager.EncourageType encourageType = EncourageManager.Companion;
        encourageType.getInstance().playVideoWithTimes(getActivity(), ids, new EncourageManager.EncouragePlayCallback() {
            @Override
            public void onResult(int i, HashMap map, String msg) {
                onAdVideoTimesResult(callbackMethod, i, map, msg);
            }
        });
    }

    private void onAdVideoTimesResult(final String callbackMethod, int i, HashMap map, String msg) {
        // Replies 1 for a success status and 0 otherwise, and skips the reply once the host is
        // gone.
        if (getActivity() == null || (getActivity() instanceof BaseActionBarActivity && ((BaseActionBarActivity) getActivity()).isActivityDead())) {
            return;
        }
        if (i == EncourageManager.Companion.getPlaySuccessStatus()) {
            CallbackMsg callbackMsg = CallbackMsg.createWithResult(callbackMethod, 1);
            callbackMsg.putString("msg", "success");
            sendCallback(callbackMsg);
        } else {
            CallbackMsg callbackMsg = CallbackMsg.createWithResult(callbackMethod, 0);
            callbackMsg.putString("msg", "ad video error!!!");
            sendCallback(callbackMsg);
        }
    }

}
