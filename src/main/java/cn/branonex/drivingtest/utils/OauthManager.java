package cn.branonex.drivingtest.utils;

/** The token of the last WeChat sign-in and when it expires, until a phone is bound to it. */
public final class OauthManager {
    private static final OauthManager INSTANCE = new OauthManager();

    public String token = "";
    public long tokenExpire;

    private OauthManager() {
    }

    public static OauthManager getInstance() {
        return INSTANCE;
    }
}
