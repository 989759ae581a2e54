package cn.branonex.drivingtest.model.dratetia;

/** Answer of the user info api: code 1 on success. */
public class UserInfoResponse {
    private int code;
    private String msg;
    private UserInfoData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfoData getData() {
        return data;
    }

    /** The user, and for a sign-in also the account's tokens. */
    public static class UserInfoData extends UserInfo {
        private String ac_token;
        private String rf_token;
        private long expire;

        public String getAc_token() {
            return ac_token;
        }

        public String getRf_token() {
            return rf_token;
        }

        public long getExpire() {
            return expire;
        }
    }
}
