package cn.branonex.baojia.model;

/** One car model (a trim of a series) with its figures. */
public class Car {
    public String car_id;
    public String car_name;
    public String seat_nums;
    public float exhaust;
    public String exhaust_str;
    public float max_power;
    public String max_power_str;
    public float peak_power;
    public String peak_power_str;
    public String add_press_type;
    public String seriesId;
    public String seriesName;
    public String seriesLogo;
    public MarketAttribute market_attribute;
    public Series serial;
    /** Only on this device: chosen for comparison, chosen for deletion. */
    public transient boolean local_compare_select;
    public transient boolean local_delete_select;

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getSeat_nums() {
        return seat_nums;
    }

    public float getExhaust() {
        return exhaust;
    }

    public String getExhaust_str() {
        return exhaust_str;
    }

    public float getMax_power() {
        return max_power;
    }

    public String getMax_power_str() {
        return max_power_str;
    }

    public float getPeak_power() {
        return peak_power;
    }

    public String getPeak_power_str() {
        return peak_power_str;
    }

    public String getAdd_press_type() {
        return add_press_type;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesLogo() {
        return seriesLogo;
    }

    public void setSeriesLogo(String seriesLogo) {
        this.seriesLogo = seriesLogo;
    }

    public MarketAttribute getMarket_attribute() {
        return market_attribute;
    }

    public Series getSerial() {
        return serial;
    }

    public boolean isLocal_compare_select() {
        return local_compare_select;
    }

    public void setLocal_compare_select(boolean local_compare_select) {
        this.local_compare_select = local_compare_select;
    }

    public boolean isLocal_delete_select() {
        return local_delete_select;
    }

    public void setLocal_delete_select(boolean local_delete_select) {
        this.local_delete_select = local_delete_select;
    }
}
