package cn.branonex.baojia.model;

/** A body color of a series' cars: id, color value ("#rrggbb") and name. */
public class CarColorModel {
    public String color_id;
    public String color_value;
    public String color_name;
}
