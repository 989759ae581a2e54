package cn.branonex.baojia.model;

import java.util.List;

/** The new cars of a day of the month chosen, under that day. */
public class CarIntoMarketGroupModel {
    public String group_name;
    public List<CarIntoMarketItemModel> list;
}
