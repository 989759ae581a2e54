package cn.branonex.baojia.model.subsidy;

import java.util.List;

/** A car style's subsidies in a city: its prices before and after, the state's and the city's part. */
public class SubsidyData {
    public String car_style_name;
    public String last_price;
    public String now_msrp;
    public String country_subsidy;
    public String country_subsidy_tip;
    public String city_subsidy;
    public String city_subsidy_tip;
    public List<String> tags;
    public String button_text;
    public String tip;
}
