package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in state and the way to the sign-in screens. Signed in follows the account data of the
 * app's preferences ({@code AppPrefs.getUserPrefs().isLogin()}). The "check" forms return whether
 * the user is signed in and open the sign-in screen when not.
 */
public class LoginUtils {

    /** The sign-in screen (chooses WeChat, QQ or phone) and its extras. */
    static final String LOGIN_ACTIVITY = "cn.branonex.drivingtest.ui.ChooseLoginChannelActivity";
    static final String EXTRA_LOGIN_TYPE = "loginType";
    static final String EXTRA_PHONE = "phone";
    /** The phone code screen, also used to bind a phone to a signed-in account. */
    static final String PHONE_ACTIVITY = "cn.branonex.drivingtest.ui.LoginWithCodeActivity";
    static final String EXTRA_BIND_PHONE = "bind_phone";
    static final String EXTRA_CODE_LOGIN_TYPE = "login_type";

    /** Goes on to the sign-in screen when the check before it passes. */
    public interface NavigationCallback {
        void onNavigate();
    }

    /** The sign-in screen opens only for a user not signed in yet. */
    public static void checkBeforeEnter(Context context, int loginType, String schema, String phone,
                                        NavigationCallback callback) {
        if (context != null && !isLogin()) {
            callback.onNavigate();
        }
    }

    /** Opens the phone code sign-in for the purpose ({@code loginType}), the number filled in. */
    public static void loginWithPhone(Context context, Integer loginType, String schema, String phone) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, PHONE_ACTIVITY)
                .putExtra(EXTRA_CODE_LOGIN_TYPE, loginType == null ? 0 : loginType)
                .putExtra("extra_phone", phone).putExtra("schema", schema);
        start(context, intent);
    }

    public static boolean isLogin() {
        return AppPrefs.getUserPrefs().isLogin();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static boolean isLoggedIn(Context context) {
        return isLogin();
    }

    public static boolean checkLoggedIn(Context context) {
        return checkLogin(context);
    }

    public static boolean checkLogin(Context context) {
        return checkLogin(context, 0);
    }

    /** Signed in, or opens the sign-in screen for the given purpose ({@code loginType}) and returns false. */
    public static boolean checkLogin(Context context, int loginType) {
        if (isLogin()) {
            return true;
        }
        openLogin(context, loginType, null);
        return false;
    }

    public static boolean checkLoginWithType(Context context, int loginType) {
        return checkLogin(context, loginType);
    }

    public static boolean login(Context context) {
        return checkLogin(context, 0);
    }

    public static boolean loginWithType(Context context, int loginType) {
        return checkLogin(context, loginType);
    }

    public static void toLogin(Context context) {
        openLogin(context, 0, null);
    }

    public static void goLogin(Context context) {
        openLogin(context, 0, null);
    }

    public static void enterLogin(Context context) {
        openLogin(context, 0, null);
    }

    /** Opens the sign-in screen with the phone number filled in. */
    public static void enterLogin(Context context, String phone) {
        openLogin(context, 0, phone);
    }

    public static void startLogin(Context context) {
        openLogin(context, 0, null);
    }

    public static void startLogin(Context context, int loginType) {
        openLogin(context, loginType, null);
    }

    /**
     * Signed in with a phone bound: true. Otherwise opens sign-in, or the phone binding of the
     * signed-in account, and returns false.
     */
    public static boolean checkBindPhone(Context context) {
        if (!checkLogin(context)) {
            return false;
        }
        UserInfo user = AppPrefs.getUserPrefs().getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.getPhone())) {
            return true;
        }
        if (context != null) {
            Intent intent = new Intent().setClassName(context, PHONE_ACTIVITY)
                    .putExtra(EXTRA_BIND_PHONE, true).putExtra(EXTRA_CODE_LOGIN_TYPE, 0);
            start(context, intent);
        }
        return false;
    }

    public static boolean isPhoneBound(Context context) {
        return checkBindPhone(context);
    }

    /** The signed-in account may post: false (with a notice) while it is banned. */
    public static boolean checkCanPost(Context context) {
        return checkAccount(context);
    }

    /**
     * Whether the signed-in user has given a name (the schools need it); otherwise the user is
     * told so and false is returned.
     */
    public static boolean checkUserInfo(Context context) {
        UserInfo user = AppPrefs.getUserPrefs().getUserInfo();
        if (user == null || TextUtils.isEmpty(user.getName())) {
            ToastUtils2.show("请先完善个人资料（姓名）");
            return false;
        }
        return true;
    }

    public static boolean checkAccount(Context context) {
        UserInfo user = AppPrefs.getUserPrefs().getUserInfo();
        if (user != null && user.getIs_ban() == 1) {
            ToastUtils2.show("您的账号已被禁言");
            return false;
        }
        return true;
    }

    /** Refreshes the stored profile of the signed-in user from the server. */
    public static void syncUserInfo(Context context) {
        if (!isLogin()) {
            return;
        }
        ApiClient.getUserApi().getUserInfo(AppPrefs.getUserPrefs().getToken()).enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                UserInfoResponse body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null && isLogin()) {
                    AppPrefs.getUserPrefs().saveUserInfo(body.getData());
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
            }
        });
    }

    private static void openLogin(Context context, int loginType, String phone) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY).putExtra(EXTRA_LOGIN_TYPE, loginType);
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra(EXTRA_PHONE, phone);
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
