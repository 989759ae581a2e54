package cn.branonex.drivingtest.model;

/**
 * The answer of the picture check (JSON of the check's page): ret 0 passed, 2 closed by the user;
 * the ticket and random string go with the next request, with the app id and scenario it was for.
 */
public class CaptchaVerifyResult {
    public int ret;
    public String ticket;
    public String randstr;
    public String appId;
    public String scenario;
}
