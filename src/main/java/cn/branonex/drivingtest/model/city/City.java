package cn.branonex.drivingtest.model.city;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A province or city of the bundled question-bank city list; a province holds its cities. */
public class City {
    private String id;
    private String fid;
    private String name;
    @SerializedName(value = "children", alternate = {"sub"})
    private List<City> children;

    public String getId() {
        return id;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public List<City> getChildren() {
        return children;
    }

    /** The cities of a province (null for a city, or a province listed without them). */
    public List<City> getSub() {
        return children;
    }
}
