package cn.branonex.baojia.event;

/** A city was picked in the subsidy city list; its subscribers hear it as a city change too. */
public class CityEvent extends CityChangeEvent {
    public final String cityCode;

    public CityEvent(String cityCode, String cityName) {
        super(cityName);
        this.cityCode = cityCode;
    }
}
