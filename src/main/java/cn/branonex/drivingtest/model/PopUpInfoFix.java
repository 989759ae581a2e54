package cn.branonex.drivingtest.model;

/**
 * A pop-up of the main screen: what it shows (picture or Lottie animation, title, link or deep
 * link), where (popPostion 0 main screen, 1 sign-up, 2 learning with sub_pop_pos "course1".."5",
 * 3 community), its kind (type "1" ad, "3" repeating every popHz days, "4" ...) and how it closes.
 */
public class PopUpInfoFix {
    private String id;
    private String type;
    private String title;
    private String pic;
    private String url;
    public String animation_json_url;
    public String deepLink;
    private int closeMode;
    public String popType;
    private int popPostion;
    public String sub_pop_pos;
    public int popHz;
    private int vipkc_use_frequence;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public int getCloseMode() {
        return closeMode;
    }

    public int getPopPostion() {
        return popPostion;
    }

    public int getVipkc_use_frequence() {
        return vipkc_use_frequence;
    }
}
