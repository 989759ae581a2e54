package cn.branonex.baojia.model;

/** A tag of series (e.g. "family cars") with its description. */
public class CarTagModel {
    public String id;
    public String title;
    public String description;
}
