package cn.branonex.baojia.event;

/** A price inquiry was sent; type "series_name" carries the series' name. */
public class AskPriceEvent {
    public String type;
    public String name;
}
