package cn.branonex.baojia.model;

/** A series coming on the market: its name, picture, price and what is new (e.g. "新车上市"). */
public class CarIntoMarketItemModel {
    public String serial_id;
    public String serial_name;
    public String picture;
    public String price;
    public String market_label;
}
