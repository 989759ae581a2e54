package cn.branonex.drivingtest.model.yiche;

import cn.branonex.drivingtest.model.city.City;

/** A province or city of the car-price city list (the list shows its name like any city). */
public class CityInfo extends City {
    private String CityID;
    private String CityName;

    public String getCityID() {
        return CityID;
    }

    public String getCityName() {
        return CityName;
    }

    @Override
    public String getName() {
        return CityName;
    }
}
