package com.dratetia.support.clwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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

import cn.branonex.drivingtest.utils.WebUrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's web view: a {@link WebView} whose pages call native functions through a bridge and get
 * their answers back in their own callback functions.
 * <p>
 * A bridge call is a link {@code clwebview://module/action?params#callbackFunction}, either
 * navigated to or passed to {@code window.CLWebViewBridge.call(link)}. Known actions go to the
 * matching method of the {@link WebViewCallback} set with {@link #setEventListener}; any other
 * link of the scheme goes to {@link WebViewCallback#unhandledAction}. The answer is a
 * {@link CallbackMsg} handed to {@link #sendCallback}. Page loading and browser-chrome events reach
 * the same callback.
 */
public class CLWebView extends WebView {
    public static final String BRIDGE_SCHEME = "clwebview";
    static final String BRIDGE_OBJECT = "CLWebViewBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebViewCallback eventListener;
    private String uid;
    private String token;
    /** The page the view last started; set on the main thread, read on the bridge's thread. */
    private volatile String pageUrl;
    private JSBridge jsBridge;

    public CLWebView(Context context) {
        super(context);
        setUp();
    }

    public CLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setUp() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new BridgeObject(), BRIDGE_OBJECT);
        setCLWebViewClient(new CLWebViewClient());
        setCLWebChromeClient(new CLWebChromeClient());
    }

    /** The screen that answers the page's bridge calls and hears its loading events; null detaches it. */
    public void setEventListener(WebViewCallback listener) {
        this.eventListener = listener;
    }

    public WebViewCallback getEventListener() {
        return eventListener;
    }

    /** Installs the page-loading client; it keeps the bridge and the event listener working. */
    public void setCLWebViewClient(CLWebViewClient client) {
        client.webView = this;
        super.setWebViewClient(client);
    }

    /** Installs the browser-chrome client; it keeps passing chrome events to the event listener. */
    public void setCLWebChromeClient(CLWebChromeClient client) {
        client.webView = this;
        super.setWebChromeClient(client);
    }

    /** The signed-in user, which pages of the app's own web hosts read through {@code CLWebViewBridge.getUserInfo()}. */
    public void setUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    /** Calls the page's callback function named by the message; runs on the main thread. */
    public void sendCallback(CallbackMsg msg) {
        if (msg == null) {
            return;
        }
        evaluateJs(this, msg.toScript());
    }

    /** Runs the script in the page (on the main thread); its result is ignored. */
    public static void evaluateJs(final WebView webView, final String script) {
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.post(() -> webView.evaluateJavascript(script, null));
        }
    }

    /** The channel for messages the app sends to the page on its own. */
    public JSBridge getJSBridge() {
        if (jsBridge == null) {
            jsBridge = new JSBridge();
        }
        return jsBridge;
    }

    /** Tells the page that it is on screen again ({@code clwebview:visible} event on window). */
    public void onVisible() {
        evaluateJs(this, "window.dispatchEvent(new Event('clwebview:visible'));");
        onResume();
    }

    /** Tells the page that it is leaving the screen ({@code clwebview:pause} event), then pauses it. */
    public void onPauseWebView() {
        evaluateJs(this, "window.dispatchEvent(new Event('clwebview:pause'));");
        onPause();
    }

    /** Messages to the page: each is delivered to {@code window.CLWebViewBridge.onMessage(json)} if the page set it. */
    public class JSBridge {
        public void sendMessage(JSONObject message) {
            if (message == null) {
                return;
            }
            evaluateJs(CLWebView.this, "(function(){var b=window." + BRIDGE_OBJECT
                    + ";if(b&&typeof b.onMessage==='function'){b.onMessage(" + message + ");}})();");
        }
    }

    /** The object pages see as {@code window.CLWebViewBridge}; its methods run off the main thread. */
    private class BridgeObject {
        @JavascriptInterface
        public void call(final String link) {
            mainHandler.post(() -> {
                if (link != null && isBridgeCall(Uri.parse(link))) {
                    handleBridgeCall(Uri.parse(link));
                }
            });
        }

        @JavascriptInterface
        public String getUserInfo() {
            JSONObject json = new JSONObject();
            boolean ownPage = WebUrlUtils.isInternalUrl(pageUrl);
            try {
                json.put("uid", uid == null || !ownPage ? "" : uid);
                json.put("token", token == null || !ownPage ? "" : token);
            } catch (JSONException e) {
                // the keys are fixed strings
            }
            return json.toString();
        }
    }

    static boolean isBridgeCall(Uri uri) {
        return uri != null && BRIDGE_SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /** Dispatches one bridge call to the event listener; true when a listener took it. */
    boolean handleBridgeCall(Uri uri) {
        WebViewCallback listener = eventListener;
        if (listener == null || uri == null) {
            return false;
        }
        String module = uri.getHost() == null ? "" : uri.getHost();
        String action = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
        CallbackMsg cb = CallbackMsg.create(uri.getFragment());
        switch (module + "/" + action) {
            case "ui/init":
                listener.init(bool(uri, "showMenu"), list(uri, "menu"), bool(uri, "titlebarShow", true),
                        bool(uri, "backToClose"), bool(uri, "interceptGoBack"));
                return true;
            case "ui/setTitle":
                listener.uiSetTitle(uri.getQueryParameter("title"));
                return true;
            case "ui/setTitleBarMenu":
                listener.uiSetTitleBarMenu(uri.getQueryParameter("title"), uri.getQueryParameter("img"),
                        uri.getQueryParameter("function"), cb);
                return true;
            case "ui/titleBar":
                listener.handleTitleBar(bool(uri, "visible", true), cb);
                return true;
            case "ui/statusBar":
                listener.changeStatusBar(uri.getQueryParameter("type"), cb);
                return true;
            case "ui/statusBarHeight":
                listener.getStatusBarHeight(cb);
                return true;
            case "ui/close":
                listener.closeWebView(cb);
                return true;
            case "ui/pullToRefresh":
                listener.pullToRefresh(bool(uri, "enable"), cb);
                return true;
            case "ui/selectCarType":
                listener.uiSelectCarType(cb);
                return true;
            case "ui/selectCarStyle":
                listener.uiSelectCarStyle(uri.getQueryParameter("carNo"), cb);
                return true;
            case "ui/openBrowser":
                listener.openInnerBrowser(uri.getQueryParameter("url"), cb);
                return true;
            case "ui/openWechatBrowser":
                listener.openWithWechatBrowser(uri.getQueryParameter("url"), cb);
                return true;
            case "tool/analytics":
                listener.analytics(uri.getQueryParameter("event"), uri.getQueryParameter("label"));
                return true;
            case "user/login":
                listener.login(uri.getQueryParameter("authorize"), cb);
                return true;
            case "user/passiveLogin":
                listener.passiveLogin(uri.getQueryParameter("callback"), uri.getQueryParameter("authorize"), cb);
                return true;
            case "user/bindPhone":
                listener.bindPhone(cb);
                return true;
            case "user/hadBoundPhone":
                listener.hadBoundPhone(cb);
                return true;
            case "user/bindWeixin":
                listener.bindWeixin(cb);
                return true;
            case "user/kjzBindWeixin":
                listener.kjzBindWeixin(cb);
                return true;
            case "user/verifyToken":
                listener.verifyToken(cb);
                return true;
            case "kjz/getQuestion":
                listener.kjzGetQuestion(uri.getQueryParameter("number"), uri.getQueryParameter("right"),
                        uri.getQueryParameter("wrong"), uri.getQueryParameter("emptyAnswer"), cb);
                return true;
            case "share/doShare":
                listener.doShare(cb, ShareContent.fromUri(uri));
                return true;
            case "share/share":
                listener.share(uri);
                return true;
            case "pay/pay":
                listener.pay(uri.getQueryParameter("price"), uri.getQueryParameter("orderNum"),
                        uri.getQueryParameter("channels"), uri.getQueryParameter("callbackUrl"), cb,
                        bool(uri, "direct"));
                return true;
            case "tool/chooseImage":
                listener.chooseImage(integer(uri, "type"), cb);
                return true;
            case "tool/scanQRCode":
                listener.scanQRCode(cb);
                return true;
            case "tool/scanCarNo":
                listener.onScanCarNo(uri.getQueryParameter("path"), cb);
                return true;
            case "tool/takeCertificatePicture":
                listener.takeCertificatePicture(integer(uri, "type"), integer(uri, "cameraType"), cb);
                return true;
            case "tool/getLocation":
                listener.getLocation(cb);
                return true;
            case "tool/addCalendar":
                listener.addCalendar(uri.getQueryParameter("title"), uri.getQueryParameter("startDateTime"),
                        uri.getQueryParameter("endDateTime"), uri.getQueryParameter("location"),
                        uri.getQueryParameter("description"), uri.getQueryParameter("alertType"),
                        bool(uri, "allDay"), cb);
                return true;
            case "tool/removeCalendar":
                listener.removeCalendar(uri.getQueryParameter("params"), cb);
                return true;
            case "tool/containCalendar":
                listener.containCalendar(uri.getQueryParameter("params"), cb);
                return true;
            case "tool/choseAddressBookPeople":
                listener.choseAddressBookPeople(cb);
                return true;
            case "tool/uploadAddressBook":
                listener.uploadAddressBook(cb);
                return true;
            case "tool/uploadDeviceInfo":
                listener.uploadDataDeviceInfo(cb);
                return true;
            case "tool/uploadCallRecords":
                listener.uploadDataCallRecords(cb);
                return true;
            case "face/bank":
                listener.facePlusPlusBank(uri.getQueryParameter("bankNumber"), uri.getQueryParameter("bankPhone"), cb);
                return true;
            case "face/idCard":
                listener.facePlusPlusIdCard(uri.getQueryParameter("name"), uri.getQueryParameter("idCard"), cb);
                return true;
            case "face/license":
                listener.facePlusPlusLicense(cb);
                return true;
            case "face/live":
                listener.facePlusPlusLive(uri.getQueryParameter("name"), uri.getQueryParameter("imgCode"),
                        uri.getQueryParameter("videoCode"), uri.getQueryParameter("liveUrl"), cb);
                return true;
            case "openapi/getToken":
                listener.openApiGetToken(uri);
                return true;
            case "openapi/getOpenID":
                listener.openApiGetOpenID(uri.getEncodedQuery(), cb);
                return true;
            case "openapi/login":
                listener.openApiLogin(cb);
                return true;
            case "openapi/isLogin":
                listener.openApiIsLogin(cb);
                return true;
            case "openapi/authorize":
                listener.openApiAuthorize(uri.getQueryParameter("scope"), cb);
                return true;
            case "openapi/closeWebView":
                listener.openApiCloseWebView(cb);
                return true;
            case "openapi/postCheckUrl":
                listener.openApiPostCheckUrl(uri.getQueryParameter("url"), uri.getQueryParameter("data"), cb);
                return true;
            case "openapi/bannerAdShow":
                listener.openApiBannerAdShow(string(uri, "ids"), cb);
                return true;
            case "openapi/bannerAdHide":
                listener.openApiBannerAdHide(cb);
                return true;
            case "openapi/bannerAdCheck":
                listener.openApiBannerAdCheck(string(uri, "ids"), cb);
                return true;
            case "openapi/encourageVideoCheck":
                listener.openApiEncourageVideoCheck(string(uri, "ids"), cb);
                return true;
            case "openapi/encourageVideoPlay":
                listener.openApiEncourageVideoPlay(string(uri, "id"), cb);
                return true;
            case "openapi/downloadAdInstallApp":
                listener.openApiDownloadAdInstallApp(uri.getQueryParameter("url"), uri.getQueryParameter("packageName"),
                        cb, CallbackMsg.create(uri.getQueryParameter("installCallback")));
                return true;
            case "ad/carGuardianDialog":
                listener.showCarGuardianDialogWithAd(uri.getQueryParameter("url"), uri.getQueryParameter("content"),
                        uri.getQueryParameter("buttonText"), uri.getQueryParameter("buttonTextColor"),
                        uri.getQueryParameter("buttonBackgroundColor"), cb);
                return true;
            case "ad/customGuardianPreLoad":
                listener.showCustomGuardianDialogPreLoadAds(uri.getQueryParameter("adsId"));
                return true;
            case "ad/customGuardianPreShow":
                listener.showCustomGuardianDialogPreShow(uri.getQueryParameter("params"), cb,
                        CallbackMsg.create(uri.getQueryParameter("clickCallback")));
                return true;
            case "ad/customGuardianDialog":
                listener.showCustomGuardianDialogWithAd(uri.getQueryParameter("params"), cb,
                        CallbackMsg.create(uri.getQueryParameter("clickCallback")));
                return true;
            case "ad/gamePlayResult":
                listener.showGamePlayResult(uri.getQueryParameter("id"), uri.getQueryParameter("rewardContent"),
                        uri.getQueryParameter("rewardTitle"), uri.getQueryParameter("rewardDescription"), cb);
                return true;
            default:
                return listener.unhandledAction(uri);
        }
    }

    private static String string(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return value == null ? "" : value;
    }

    private static boolean bool(Uri uri, String key) {
        return bool(uri, key, false);
    }

    private static boolean bool(Uri uri, String key, boolean fallback) {
        String value = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static int integer(Uri uri, String key) {
        try {
            return Integer.parseInt(uri.getQueryParameter(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> list(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return TextUtils.isEmpty(value) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    /**
     * Page loading for a CLWebView: bridge links go to the bridge; any other link goes to the event
     * listener, which returns the URL to load (possibly rewritten) or null when it handled the link
     * itself; a subclass may then open the URL outside ({@link #openOutside}). Loading events are
     * passed on to the listener.
     */
    public static class CLWebViewClient extends WebViewClient {
        CLWebView webView;
        private boolean loaded;

        /** The web view this client serves, once installed. */
        protected CLWebView getCLWebView() {
            return webView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (isBridgeCall(uri)) {
                webView.handleBridgeCall(uri);
                return true;
            }
            WebViewCallback listener = webView.eventListener;
            String target = listener == null ? url : listener.shouldOverrideUrlLoading(view, url, loaded);
            if (target == null || openOutside(view, target)) {
                return true;
            }
            if (!target.equals(url)) {
                view.loadUrl(target);
                return true;
            }
            return false;
        }

        /** Opens a link that is not for the web view elsewhere; true when it did. None here. */
        protected boolean openOutside(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webView.pageUrl = url;
            WebViewCallback listener = webView.eventListener;
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loaded = true;
            WebViewCallback listener = webView.eventListener;
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            WebViewCallback listener = webView.eventListener;
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            WebViewCallback listener = webView.eventListener;
            if (listener != null) {
                listener.onReceivedSslError(view, handler, error);
            } else {
                handler.cancel();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebViewCallback listener = webView.eventListener;
            return listener == null ? null : listener.shouldInterceptRequest(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebViewCallback listener = webView.eventListener;
            return listener == null ? null : listener.shouldInterceptRequest(view, url);
        }
    }

    /** Browser chrome for a CLWebView: passes progress, title, file choosers, ... to the event listener. */
    public static class CLWebChromeClient extends WebChromeClient {
        CLWebView webView;

        protected CLWebView getCLWebView() {
            return webView;
        }

        private WebViewCallback listener() {
            return webView == null ? null : webView.eventListener;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebViewCallback listener = listener();
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            WebViewCallback listener = listener();
            if (listener != null) {
                listener.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            WebViewCallback listener = listener();
            return listener != null && listener.onShowFileChooser(view, filePathCallback, fileChooserParams);
        }

        /** The file chooser of Android 4.1 to 4.4 web views (no override there; called by name). */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            WebViewCallback listener = listener();
            if (listener != null) {
                listener.onShowFileChooser(uploadFile, acceptType);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            WebViewCallback listener = listener();
            if (listener != null) {
                listener.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            WebViewCallback listener = listener();
            if (listener != null) {
                listener.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            WebViewCallback listener = listener();
            if (listener != null) {
                listener.onHideCustomView();
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            WebViewCallback listener = listener();
            if (listener != null) {
                listener.onPermissionRequest(request);
            } else {
                request.deny();
            }
        }
    }

    /** What the screen showing a CLWebView answers: page events and the page's bridge calls. */
    public interface WebViewCallback {
        // page loading
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        /** The URL to load for the link (maybe rewritten), or null when the screen handled it. */
        String shouldOverrideUrlLoading(WebView view, String url, boolean isLoaded);

        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        WebResourceResponse shouldInterceptRequest(WebView view, String url);

        // browser chrome
        void onProgressChanged(WebView view, int progress);

        void onReceivedTitle(WebView view, String title);

        void onShowFileChooser(ValueCallback<Uri> uploadFile, String acceptType);

        boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams);

        void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();

        void onPermissionRequest(PermissionRequest permissionRequest);

        // bridge: page and title bar
        void init(boolean showMenu, List<String> menuItems, boolean titlebarShow, boolean backToClose,
                boolean shouldInterceptionGoBack);

        void uiSetTitle(String title);

        void uiSetTitleBarMenu(String title, String img, String function, CallbackMsg callbackMsg);

        void handleTitleBar(boolean visible, CallbackMsg callbackMsg);

        void changeStatusBar(String type, CallbackMsg callbackMsg);

        void getStatusBarHeight(CallbackMsg callbackMsg);

        void closeWebView(CallbackMsg callbackMsg);

        void pullToRefresh(boolean enable, CallbackMsg callbackMsg);

        void uiSelectCarType(CallbackMsg callbackMsg);

        void uiSelectCarStyle(String carNo, CallbackMsg callbackMsg);

        void openInnerBrowser(String url, CallbackMsg callbackMsg);

        void openWithWechatBrowser(String url, CallbackMsg callbackMsg);

        void analytics(String eventKey, String label);

        // bridge: user
        void login(String authorize, CallbackMsg callbackMsg);

        void passiveLogin(String callback, String authorize, CallbackMsg callbackMsg);

        void bindPhone(CallbackMsg callbackMsg);

        void hadBoundPhone(CallbackMsg callbackMsg);

        void bindWeixin(CallbackMsg callbackMsg);

        void kjzBindWeixin(CallbackMsg callbackMsg);

        void verifyToken(CallbackMsg callbackMsg);

        void kjzGetQuestion(String number, String right, String wrong, String emptyAnswer, CallbackMsg callbackMsg);

        // bridge: share and pay
        void doShare(CallbackMsg callbackMsg, ShareContent shareContent);

        /** A share request that carries no content of its own. */
        default void share(Uri uri) {
        }

        void pay(String price, String orderNum, String channels, String callbackUrl, CallbackMsg callbackMsg,
                boolean isPayDirectly);

        // bridge: device tools
        void chooseImage(int type, CallbackMsg callbackMsg);

        void scanQRCode(CallbackMsg callbackMsg);

        void onScanCarNo(String carImagePath, CallbackMsg callbackMsg);

        void takeCertificatePicture(int type, int cameraType, CallbackMsg callbackMsg);

        void getLocation(CallbackMsg callbackMsg);

        void addCalendar(String title, String startDateTime, String endDateTime, String location,
                String description, String alertType, Boolean allDay, CallbackMsg callbackMsg);

        void removeCalendar(String calendarParams, CallbackMsg callbackMsg);

        void containCalendar(String calendarParams, CallbackMsg callbackMsg);

        void choseAddressBookPeople(CallbackMsg callbackMsg);

        void uploadAddressBook(CallbackMsg callbackMsg);

        void uploadDataDeviceInfo(CallbackMsg callbackMsg);

        void uploadDataCallRecords(CallbackMsg callbackMsg);

        // bridge: identity checks
        void facePlusPlusBank(String bankNumber, String bankPhone, CallbackMsg callbackMsg);

        void facePlusPlusIdCard(String name, String idCard, CallbackMsg callbackMsg);

        void facePlusPlusLicense(CallbackMsg callbackMsg);

        void facePlusPlusLive(String name, String imgCode, String videoCode, String liveUrl, CallbackMsg callbackMsg);

        // bridge: open platform
        void openApiGetToken(Uri uri);

        void openApiGetOpenID(String query, CallbackMsg callbackMsg);

        void openApiLogin(CallbackMsg callbackMsg);

        void openApiIsLogin(CallbackMsg callbackMsg);

        void openApiAuthorize(String scope, CallbackMsg callbackMsg);

        void openApiCloseWebView(CallbackMsg callbackMsg);

        void openApiPostCheckUrl(String url, String data, CallbackMsg callbackMsg);

        void openApiBannerAdShow(String ids, CallbackMsg callbackMsg);

        void openApiBannerAdHide(CallbackMsg callbackMsg);

        void openApiBannerAdCheck(String ids, CallbackMsg callbackMsg);

        void openApiEncourageVideoCheck(String ids, CallbackMsg callbackMsg);

        void openApiEncourageVideoPlay(String id, CallbackMsg callbackMsg);

        void openApiDownloadAdInstallApp(String url, String packageName, CallbackMsg callbackMsg,
                CallbackMsg installCallback);

        // bridge: ads
        void showCarGuardianDialogWithAd(String url, String content, String buttonText, String buttonTextColor,
                String buttonBackgroundColor, CallbackMsg callbackMsg);

        void showCustomGuardianDialogPreLoadAds(String adsId);

        void showCustomGuardianDialogPreShow(String params, CallbackMsg showCallback, CallbackMsg clickCallback);

        void showCustomGuardianDialogWithAd(String params, CallbackMsg showCallback, CallbackMsg clickCallback);

        void showGamePlayResult(String id, String rewardContent, String rewardTitle, String rewardDescription,
                CallbackMsg callbackMsg);

        /** A bridge link of no known action; true when the screen handled it. */
        boolean unhandledAction(Uri uri);
    }
}
