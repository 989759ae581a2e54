package cn.branonex.baojia.model;

/** A car's or a series' market figures; prices are in ten thousands, e.g. "12.58". */
public class MarketAttribute {
    public String year;
    public String official_refer_price;
    public String dealer_price;
    public String dealer_price_min;
    public String average_price;
    public String right_type;
    public String car_level_name;

    public String getYear() {
        return year;
    }

    public String getOfficial_refer_price() {
        return official_refer_price;
    }

    public String getDealer_price() {
        return dealer_price;
    }

    public String getDealer_price_min() {
        return dealer_price_min;
    }

    public String getAverage_price() {
        return average_price;
    }

    public String getRight_type() {
        return right_type;
    }

    public String getCar_level_name() {
        return car_level_name;
    }
}
