package cn.branonex.baojia.event;

/** The user's city changed. */
public class CityChangeEvent {
    public final String cityName;

    public CityChangeEvent(String cityName) {
        this.cityName = cityName;
    }
}
