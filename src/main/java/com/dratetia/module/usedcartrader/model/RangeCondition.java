package com.dratetia.module.usedcartrader.model;

/**
 * A condition chosen as a range "low-high" (car age, mileage); an empty end is open, and "0-"
 * is no range at all. range is what was applied, preRange what is set while the page is open.
 */
public class RangeCondition {
    public String key;
    public String name;
    public String unit;
    public String range = "0-";
    public String preRange = "0-";

    public void loadRange(String range) {
        this.range = range;
        this.preRange = range;
    }
}
