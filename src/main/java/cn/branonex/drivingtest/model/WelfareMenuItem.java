package cn.branonex.drivingtest.model;

/** An item of the welfare menu: its title and kind (mtype, e.g. "7" loans). */
public class WelfareMenuItem {
    public String title;
    public String mtype;
}
