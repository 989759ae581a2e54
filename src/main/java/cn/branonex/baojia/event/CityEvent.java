package cn.branonex.baojia.event;

/** A city was picked in the subsidy city list. */
public class CityEvent {
    public final String cityCode;
    public final String cityName;

    public CityEvent(String cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }
}
