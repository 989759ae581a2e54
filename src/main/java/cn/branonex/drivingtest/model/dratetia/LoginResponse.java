package cn.branonex.drivingtest.model.dratetia;

import com.google.gson.annotations.SerializedName;

/** Answer of a login: code 1 and the tokens; 4180 means the account is blocked. */
public class LoginResponse {
    private int code;
    private String msg;
    private LoginData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginData getData() {
        return data;
    }

    /**
     * The access and refresh tokens and the access token's lifetime (seconds); or, when a picture
     * check is asked for first, its page and ticket.
     */
    public static class LoginData {
        private String ac_token;
        private String rf_token;
        private long expire;
        @SerializedName("captcha_url")
        private String captchaUrl;
        @SerializedName("api_ticket")
        private String apiTicket;
        @SerializedName("new_user")
        private boolean newUser;
        private String appid;
        private String scenario;

        public boolean isNewUser() {
            return newUser;
        }

        public String getAppid() {
            return appid;
        }

        public String getScenario() {
            return scenario;
        }

        public String getAc_token() {
            return ac_token;
        }

        public String getRf_token() {
            return rf_token;
        }

        public long getExpire() {
            return expire;
        }

        public String getCaptchaUrl() {
            return captchaUrl;
        }

        public String getApiTicket() {
            return apiTicket;
        }
    }
}
