package cn.branonex.baojia.event;

/**
 * A car (style) chosen for a screen: its series name, style name and car id. The picture browser
 * posts one with the tag "SELECT_CARID_CARCOLOR" in place of a style name when its car or color
 * filter changed.
 */
public class CarSelectEvent {
    public String seriesName;
    public String styleName;
    public String carTypeId;

    public CarSelectEvent(String carTypeId, String styleName) {
        this.carTypeId = carTypeId;
        this.styleName = styleName;
    }

    public CarSelectEvent(String seriesName, String styleName, String carTypeId) {
        this.seriesName = seriesName;
        this.styleName = styleName;
        this.carTypeId = carTypeId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getCarTypeId() {
        return carTypeId;
    }
}
