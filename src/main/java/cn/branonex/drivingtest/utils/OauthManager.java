package cn.branonex.drivingtest.utils;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.LoginResponse2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The WeChat sign-in at the app's server: trades the sign-in code (telling the callbacks added), and
 * keeps the oauth token it may give and when it expires, until a phone is bound to it.
 */
public final class OauthManager {

    /** Told the server's answer to a traded code, once. */
    public interface LoginCallback {
        void getSuccess(LoginResponse2 loginResponse);

        void getFail();
    }

    private static final OauthManager INSTANCE = new OauthManager();

    public String token = "";
    public long tokenExpire;

    private OauthManager() {
    }

    public static OauthManager getInstance() {
        return INSTANCE;
    }

    private final List<LoginCallback> callbacks = new ArrayList<>();

    public void addLoginCallback(LoginCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Trades the WeChat sign-in code; the callbacks added hear the answer and are then dropped. */
    public void requestLogin(String driverCode, String code, int type) {
        ApiClient.getUserApi().oauthLogin(driverCode, code, type).enqueue(new Callback<LoginResponse2>() {
            @Override
            public void onResponse(Call<LoginResponse2> call, Response<LoginResponse2> response) {
                List<LoginCallback> told = takeCallbacks();
                for (LoginCallback callback : told) {
                    if (response.body() != null) {
                        callback.getSuccess(response.body());
                    } else {
                        callback.getFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse2> call, Throwable t) {
                for (LoginCallback callback : takeCallbacks()) {
                    callback.getFail();
                }
            }
        });
    }

    private List<LoginCallback> takeCallbacks() {
        List<LoginCallback> told = new ArrayList<>(callbacks);
        callbacks.clear();
        return told;
    }

    /** Keeps the token of a WeChat sign-in that still needs a phone, and its lifetime in seconds. */
    public void saveOauthToken(String token, long expire) {
        this.token = token;
        this.tokenExpire = expire;
    }
}
