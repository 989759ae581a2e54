package cn.branonex.drivingtest.model;

/** The extra data of a message opened from WeChat: type 1 carries a link to open. */
public class WxExtData {
    public int type;
    public String link;
}
