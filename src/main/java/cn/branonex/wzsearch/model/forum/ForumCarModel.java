package cn.branonex.wzsearch.model.forum;

/** A car model attached to a forum post. */
public class ForumCarModel {
    private String car_id;

    public String getCar_id() {
        return car_id;
    }
}
