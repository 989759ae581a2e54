package cn.branonex.baojia.model;

/** A car recommended to learners: its title, a line about it, its picture and the page that presents it. */
public class RecommendCar {
    private String title;
    private String summary;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
