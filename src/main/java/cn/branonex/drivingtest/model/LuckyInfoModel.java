package cn.branonex.drivingtest.model;

/** A search keyword egg that starts the danmaku on the main page; needLogin "1" if it needs a login. */
public class LuckyInfoModel {
    private String needLogin;

    public String getNeedLogin() {
        return needLogin;
    }
}
