package cn.branonex.drivingtest.model;

/** A banner of the recommended reading list: its picture, the page it opens and its title. */
public class RecommendBannerModel {
    private String img;
    private String url;
    private String title;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
