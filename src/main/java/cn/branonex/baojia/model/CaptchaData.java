package cn.branonex.baojia.model;

/** A picture captcha the server asks for before sending an SMS, with the ticket to send back. */
public class CaptchaData {
    public String captcha_url;
    public String api_ticket;

    public String getCaptcha_url() {
        return captcha_url;
    }

    public String getApi_ticket() {
        return api_ticket;
    }
}
