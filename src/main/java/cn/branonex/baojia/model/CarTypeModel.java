package cn.branonex.baojia.model;

/** A car chosen for comparison, as kept on the device. */
public class CarTypeModel {
    public String car_id;
    public String car_name;
    public String seriesName;
    public String seriesLogo;

    public String getCar_id() {
        return car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesLogo() {
        return seriesLogo;
    }
}
