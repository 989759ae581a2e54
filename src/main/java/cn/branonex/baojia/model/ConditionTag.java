package cn.branonex.baojia.model;

/**
 * A filter shortcut on the car-price home page: a link, or type 1 (a price range as value), 2 (a
 * level number as value) or 3 (a named list: "redu", "energy", "suv", "hot").
 */
public class ConditionTag {
    public String name;
    public int type;
    public String value;
    public String url;
    public String icon;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
