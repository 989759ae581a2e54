package cn.branonex.baojia.event;

/** The user's city changed (the subsidy city list posts it as a {@link CityEvent}). */
public class CityChangeEvent {
    public final String cityName;

    public CityChangeEvent(String cityName) {
        this.cityName = cityName;
    }
}
