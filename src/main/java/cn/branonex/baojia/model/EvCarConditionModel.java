package cn.branonex.baojia.model;

/** How many car styles meet the conditions asked about. */
public class EvCarConditionModel {
    public String result_num;
}
