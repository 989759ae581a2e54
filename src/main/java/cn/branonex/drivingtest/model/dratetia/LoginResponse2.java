package cn.branonex.drivingtest.model.dratetia;

/**
 * Answer of a WeChat sign-in code traded at the app's server: code 1 with the account's tokens, or
 * an oauth token to bind a phone to first; 4180 means the account is blocked.
 */
public class LoginResponse2 {
    private int code;
    private String msg;
    public LoginData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class LoginData {
        public String ac_token;
        public String rf_token;
        public long expire;
        /** Set when the WeChat account has no phone yet: sign in by binding one with this token. */
        public String oauth_token;
        public long oauth_token_expire;
        /** 1 for an account made by this sign-in. */
        public int new_user;
    }
}
