package com.dratetia.module.usedcartrader.model;

/** A car series of a brand, as the used-car server lists it. */
public class CarSeries {
    public String id;
    public String name;
}
