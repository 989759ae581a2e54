package com.dratetia.clshare.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dratetia.clshare.model.DratetiaShareContent;
import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands content to the social apps: WeChat (friends, moments, favourites, sign-in and mini programs,
 * through the WeChat open SDK), QQ and QZone (QQ open SDK), Weibo (Weibo SDK) and SMS. The outcome
 * reaches the given callback once, on the main thread: the WeChat app answers through the app's
 * WeChat entry activity ({@link #onWechatResponse}), QQ and Weibo through
 * {@link #onActivityResult}. Without the target app installed the callback hears
 * {@link #ERROR_NOT_INSTALLED}.
 */
public final class DratetiaShareClient {
    public static final int CHANNEL_QQ = 1;
    public static final int CHANNEL_WEIBO = 2;
    public static final int CHANNEL_WECHAT = 4;
    public static final int CHANNEL_WECHAT_MOMENTS = 8;
    public static final int CHANNEL_WECHAT_FAVORITE = 16;
    public static final int CHANNEL_QZONE = 32;
    public static final int CHANNEL_SMS = 64;

    public static final int ERROR_NOT_INSTALLED = -1;
    public static final int ERROR_FAILED = -2;
    public static final int ERROR_UNSUPPORTED = -3;

    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_KEY";
    static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    static final String WECHAT_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    static final String WECHAT_USER_URL = "https://api.weixin.qq.com/sns/userinfo";

    private static final int THUMB_SIZE = 150;
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    private static final DratetiaShareClient INSTANCE = new DratetiaShareClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "share-client");
        thread.setDaemon(true);
        return thread;
    });
    /** The WeChat request waiting for the WeChat app's answer, by its transaction. */
    private String wechatTransaction;
    private DratetiaShareCallback wechatCallback;
    /** The pending WeChat sign-in hands back its code (for the app's server) instead of the profile. */
    private boolean wechatCodeOnly;
    private IUiListener qqListener;
    private IWBAPI weiboApi;
    private DratetiaShareCallback weiboCallback;

    private DratetiaShareClient() {
    }

    public static DratetiaShareClient getInstance() {
        return INSTANCE;
    }

    /** Shares the content to one channel (CHANNEL_*). */
    public void share(Activity activity, int channel, DratetiaShareContent content, DratetiaShareCallback callback) {
        if (activity == null || content == null) {
            fail(callback, ERROR_FAILED, "没有可分享的内容");
            return;
        }
        switch (channel) {
            case CHANNEL_WECHAT:
                shareToWechat(activity, SendMessageToWX.Req.WXSceneSession, content, callback);
                break;
            case CHANNEL_WECHAT_MOMENTS:
                shareToWechat(activity, SendMessageToWX.Req.WXSceneTimeline, content, callback);
                break;
            case CHANNEL_WECHAT_FAVORITE:
                shareToWechat(activity, SendMessageToWX.Req.WXSceneFavorite, content, callback);
                break;
            case CHANNEL_QQ:
                shareToQQ(activity, false, content, callback);
                break;
            case CHANNEL_QZONE:
                shareToQQ(activity, true, content, callback);
                break;
            case CHANNEL_WEIBO:
                shareToWeibo(activity, content, callback);
                break;
            case CHANNEL_SMS:
                shareBySms(activity, content, callback);
                break;
            default:
                fail(callback, ERROR_UNSUPPORTED, "不支持的分享渠道");
                break;
        }
    }

    /** Signs in with the channel's account; only WeChat (CHANNEL_WECHAT) signs in. */
    public void authorize(Activity activity, int channel, DratetiaShareCallback callback) {
        wechatCodeOnly = false;
        if (channel != CHANNEL_WECHAT) {
            fail(callback, ERROR_UNSUPPORTED, "不支持的登录渠道");
            return;
        }
        IWXAPI api = wechat(activity);
        if (!api.isWXAppInstalled()) {
            fail(callback, ERROR_NOT_INSTALLED, "微信未安装");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "dratetia_" + System.currentTimeMillis();
        sendToWechat(api, req, callback);
    }

    /**
     * Signs in with WeChat (CHANNEL_WECHAT) for the app's own account: the callback gets the
     * sign-in code ("code"), which the app's server trades for the account.
     */
    public void login(Activity activity, int channel, DratetiaShareCallback callback) {
        authorize(activity, channel, callback);
        wechatCodeOnly = wechatCallback == callback;
    }

    /** Opens a WeChat mini program (userName = its original id; type 0 release, 1 test, 2 preview). */
    public void openMiniProgram(Activity activity, String userName, String path, int type,
            DratetiaShareCallback callback) {
        IWXAPI api = wechat(activity);
        if (!api.isWXAppInstalled()) {
            fail(callback, ERROR_NOT_INSTALLED, "微信未安装");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        sendToWechat(api, req, callback);
    }

    /** Passes the screen's activity result on, for QQ and Weibo shares. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IUiListener listener = qqListener;
        if (listener != null && Tencent.onActivityResultData(requestCode, resultCode, data, listener)) {
            return;
        }
        final IWBAPI api = weiboApi;
        final DratetiaShareCallback callback = weiboCallback;
        if (api != null && callback != null && data != null) {
            weiboCallback = null;
            api.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onComplete() {
                    complete(callback, null);
                }

                @Override
                public void onError(com.sina.weibo.sdk.common.UiError error) {
                    fail(callback, error == null ? ERROR_FAILED : error.errorCode,
                            error == null ? "分享失败" : error.errorMessage);
                }

                @Override
                public void onCancel() {
                    cancel(callback);
                }
            });
        }
    }

    /** Forgets every pending request: their answers are dropped (the screen is going away). */
    public void release() {
        wechatTransaction = null;
        wechatCallback = null;
        qqListener = null;
        weiboCallback = null;
        weiboApi = null;
    }

    /** The WeChat app's answer, as the app's WeChat entry activity receives it in onResp. */
    public static void onWechatResponse(BaseResp resp) {
        INSTANCE.handleWechatResponse(resp);
    }

    private void handleWechatResponse(BaseResp resp) {
        if (resp == null) {
            return;
        }
        final DratetiaShareCallback callback = wechatCallback;
        if (callback == null || (wechatTransaction != null && resp.transaction != null
                && !wechatTransaction.equals(resp.transaction))) {
            return;
        }
        wechatCallback = null;
        wechatTransaction = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            cancel(callback);
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            fail(callback, resp.errCode, TextUtils.isEmpty(resp.errStr) ? "微信返回错误" : resp.errStr);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            final String code = ((SendAuth.Resp) resp).code;
            if (wechatCodeOnly) {
                wechatCodeOnly = false;
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                complete(callback, bundle);
            } else {
                worker.execute(() -> fetchWechatUser(code, callback));
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            Bundle bundle = new Bundle();
            bundle.putString("extMsg", ((WXLaunchMiniProgram.Resp) resp).extMsg);
            complete(callback, bundle);
        } else {
            complete(callback, null);
        }
    }

    /** Trades the sign-in code for the access token, then reads the user's profile. */
    private void fetchWechatUser(String code, DratetiaShareCallback callback) {
        try {
            JsonObject token = getJson(HttpUrl.get(WECHAT_TOKEN_URL).newBuilder()
                    .addQueryParameter("appid", WECHAT_APP_ID)
                    .addQueryParameter("secret", WECHAT_APP_SECRET)
                    .addQueryParameter("code", code)
                    .addQueryParameter("grant_type", "authorization_code")
                    .build());
            if (token == null || !token.has("access_token")) {
                fail(callback, ERROR_FAILED, "微信授权失败");
                return;
            }
            String accessToken = token.get("access_token").getAsString();
            String openId = token.has("openid") ? token.get("openid").getAsString() : null;
            Bundle bundle = new Bundle();
            bundle.putString("access_token", accessToken);
            bundle.putString("openid", openId);
            bundle.putString("unionid", token.has("unionid") ? token.get("unionid").getAsString() : null);
            JsonObject user = getJson(HttpUrl.get(WECHAT_USER_URL).newBuilder()
                    .addQueryParameter("access_token", accessToken)
                    .addQueryParameter("openid", openId == null ? "" : openId)
                    .build());
            if (user != null) {
                for (String key : new String[]{"nickname", "headimgurl", "unionid"}) {
                    if (user.has(key) && !user.get(key).isJsonNull()) {
                        bundle.putString(key, user.get(key).getAsString());
                    }
                }
            }
            complete(callback, bundle);
        } catch (Exception e) {
            fail(callback, ERROR_FAILED, "微信授权失败");
        }
    }

    private static JsonObject getJson(HttpUrl url) throws Exception {
        try (Response response = ApiServiceFactory.client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static IWXAPI wechat(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WECHAT_APP_ID, true);
        api.registerApp(WECHAT_APP_ID);
        return api;
    }

    private void sendToWechat(IWXAPI api, com.tencent.mm.opensdk.modelbase.BaseReq req,
            DratetiaShareCallback callback) {
        req.transaction = "dratetia" + System.nanoTime();
        wechatTransaction = req.transaction;
        wechatCallback = callback;
        if (!api.sendReq(req)) {
            wechatCallback = null;
            wechatTransaction = null;
            fail(callback, ERROR_FAILED, "无法打开微信");
        }
    }

    private void shareToWechat(final Activity activity, final int scene, final DratetiaShareContent content,
            final DratetiaShareCallback callback) {
        final IWXAPI api = wechat(activity);
        if (!api.isWXAppInstalled()) {
            fail(callback, ERROR_NOT_INSTALLED, "微信未安装");
            return;
        }
        worker.execute(() -> {
            Bitmap image = loadImage(activity, content);
            WXMediaMessage message;
            if (!TextUtils.isEmpty(content.getLink())) {
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = content.getLink();
                message = new WXMediaMessage(page);
                message.title = content.getTitle();
                message.description = content.getContent();
            } else if (image != null) {
                message = new WXMediaMessage(new WXImageObject(image));
            } else {
                String text = text(content, false);
                message = new WXMediaMessage(new WXTextObject(text));
                message.description = text;
            }
            if (image != null) {
                message.thumbData = thumbnail(image);
            }
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = message;
            req.scene = scene;
            main.post(() -> sendToWechat(api, req, callback));
        });
    }

    private void shareToQQ(Activity activity, boolean qzone, DratetiaShareContent content,
            final DratetiaShareCallback callback) {
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        if (!tencent.isQQInstalled(activity)) {
            fail(callback, ERROR_NOT_INSTALLED, "QQ未安装");
            return;
        }
        Bundle params = new Bundle();
        String link = content.getLink();
        if (TextUtils.isEmpty(link) && !TextUtils.isEmpty(content.getImagePath())) {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, content.getImagePath());
        } else {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, content.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.getContent());
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, TextUtils.isEmpty(link) ? content.getImageUrl() : link);
            if (!TextUtils.isEmpty(content.getImageUrl())) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, content.getImageUrl());
            } else if (!TextUtils.isEmpty(content.getImagePath())) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, content.getImagePath());
            }
        }
        if (qzone) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                qqListener = null;
                complete(callback, null);
            }

            @Override
            public void onError(UiError error) {
                qqListener = null;
                fail(callback, error == null ? ERROR_FAILED : error.errorCode,
                        error == null ? "分享失败" : error.errorMessage);
            }

            @Override
            public void onCancel() {
                qqListener = null;
                cancel(callback);
            }
        };
        qqListener = listener;
        tencent.shareToQQ(activity, params, listener);
    }

    private void shareToWeibo(Activity activity, DratetiaShareContent content, DratetiaShareCallback callback) {
        IWBAPI api = WBAPIFactory.createWBAPI(activity);
        api.registerApp(activity, new AuthInfo(activity, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, ""));
        if (!api.isWBAppInstalled()) {
            fail(callback, ERROR_NOT_INSTALLED, "微博未安装");
            return;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        message.textObject.text = text(content, true);
        if (!TextUtils.isEmpty(content.getImagePath())) {
            message.imageObject = new ImageObject();
            message.imageObject.imagePath = content.getImagePath();
        }
        weiboApi = api;
        weiboCallback = callback;
        api.shareMessage(activity, message, false);
    }

    private void shareBySms(Activity activity, DratetiaShareContent content, DratetiaShareCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text(content, true));
        try {
            activity.startActivity(intent);
            complete(callback, null);
        } catch (ActivityNotFoundException e) {
            fail(callback, ERROR_NOT_INSTALLED, "没有找到短信程序");
        }
    }

    /** The text of a text-only share: the content (or the title), with the link after it if asked. */
    private static String text(DratetiaShareContent content, boolean withLink) {
        String text = !TextUtils.isEmpty(content.getContent()) ? content.getContent()
                : (content.getTitle() == null ? "" : content.getTitle());
        if (withLink && !TextUtils.isEmpty(content.getLink())) {
            text = text + " " + content.getLink();
        }
        return text;
    }

    /** The content's picture: a resource, a local file or a downloaded URL; null when none loads. */
    private static Bitmap loadImage(Context context, DratetiaShareContent content) {
        try {
            if (content.getImageResId() > 0) {
                return BitmapFactory.decodeResource(context.getResources(), content.getImageResId());
            }
            String path = content.getImagePath();
            if (!TextUtils.isEmpty(path)) {
                return BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring(7) : path);
            }
            HttpUrl url = TextUtils.isEmpty(content.getImageUrl()) ? null : HttpUrl.parse(content.getImageUrl());
            if (url != null) {
                try (Response response = ApiServiceFactory.client().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        try (InputStream in = response.body().byteStream()) {
                            return BitmapFactory.decodeStream(in);
                        }
                    }
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
        return null;
    }

    /** A JPEG thumbnail under WeChat's 32 KB limit. */
    private static byte[] thumbnail(Bitmap image) {
        Bitmap thumb = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 15;
        } while (out.size() > THUMB_MAX_BYTES && quality > 10);
        return out.toByteArray();
    }

    private void complete(final DratetiaShareCallback callback, final Bundle bundle) {
        if (callback != null) {
            main.post(() -> callback.onComplete(bundle));
        }
    }

    private void fail(final DratetiaShareCallback callback, final int code, final String message) {
        if (callback != null) {
            main.post(() -> callback.onError(code, message));
        }
    }

    private void cancel(final DratetiaShareCallback callback) {
        if (callback != null) {
            main.post(callback::onCancel);
        }
    }
}
