package cn.branonex.drivingtest.model.dratetia;

/**
 * Answer of sending a verification code: code 1 when it was sent. data gives the wait before the
 * next request (seconds) or, when a picture check is needed first, its page and ticket.
 */
public class CaptchaResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int get_captcha_interval;
        private String captcha_url;
        private String api_ticket;
        private String appid;
        private String scenario;

        public String getAppid() {
            return appid;
        }

        public String getScenario() {
            return scenario;
        }

        public int getGet_captcha_interval() {
            return get_captcha_interval;
        }

        public String getCaptcha_url() {
            return captcha_url;
        }

        public String getApi_ticket() {
            return api_ticket;
        }
    }
}
