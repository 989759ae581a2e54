package cn.branonex.drivingtest.model.appointment;

/** A value-added service that can be bought on top of a sign-up order (prices in yuan). */
public class ValuePackage implements java.io.Serializable {
    private String id;
    private String name;
    private String desc;
    private String pic;
    /** The detail page: a URL, or HTML text. */
    private String detail;
    /** "4" is the car insurance, whose bought state is insurance_checked. */
    private String type;
    private float price;
    private float orig_price;
    /** 1: bought. */
    private int checked;
    private int insurance_checked;
    /** 1: part of the driving-school festival, with its badge festival_icon. */
    private int xue_che_festival;
    private String festival_icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public String getDetail() {
        return detail;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public float getPrice() {
        return price;
    }

    public float getOrigPrice() {
        return orig_price;
    }

    public int getChecked() {
        return checked;
    }

    public int getInsuranceChecked() {
        return insurance_checked;
    }

    public boolean isChecked() {
        return checked == 1;
    }

    public int getXueCheFestival() {
        return xue_che_festival;
    }

    public String getFestival_icon() {
        return festival_icon;
    }
}
