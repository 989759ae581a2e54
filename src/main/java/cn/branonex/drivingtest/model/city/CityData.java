package cn.branonex.drivingtest.model.city;

import java.util.List;

/** The bundled city list (assets/citys.txt): the provinces in order. */
public class CityData {
    private List<City> data;

    public List<City> getData() {
        return data;
    }
}
