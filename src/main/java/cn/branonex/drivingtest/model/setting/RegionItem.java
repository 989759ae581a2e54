package cn.branonex.drivingtest.model.setting;

/** A province or city of the region picker, with the city id of its question bank. */
public class RegionItem {
    private String id;
    private String fid;
    private String name;
    private String question_city_id;

    public String getId() {
        return id;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getQuestion_city_id() {
        return question_city_id;
    }
}
