package cn.branonex.drivingtest.model;

/** The ad-free service on sale: its price (yuan) and how many days it lasts. */
public class NoGgInfo {
    public double price;
    public int days;
}
