package cn.branonex.drivingtest.model;

/** A pop-up of the VIP page: picture or Lottie animation, the page it opens and its kind (1 VIP). */
public class PopupInfo {
    private String pic_url;
    private String animation_json_url;
    private String jump_url;
    private int pop_type;

    public String getPic_url() {
        return pic_url;
    }

    public String getAnimation_json_url() {
        return animation_json_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public int getPop_type() {
        return pop_type;
    }
}
