package cn.branonex.drivingtest.model;

/** One chosen value of a coach list filter: the shown name and the value sent to the server. */
public class FilterItem {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
