package cn.branonex.drivingtest.model;

/** A bought video course: its order, cover, teacher and page. */
public class VideoOrderItem {
    private String title;
    private String sub_title;
    private String cover_img;
    private String order_remark;
    private String order_ctimes;
    private String order_money;
    /** 2, 3 and 4: courses of a coach, shown with the coach and the tag. */
    private int order_type;
    private TagInfo tag_info;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getOrder_remark() {
        return order_remark;
    }

    public String getOrder_ctimes() {
        return order_ctimes;
    }

    public String getOrder_money() {
        return order_money;
    }

    public int getOrder_type() {
        return order_type;
    }

    public TagInfo getTag_info() {
        return tag_info;
    }

    public String getUrl() {
        return url;
    }
}
