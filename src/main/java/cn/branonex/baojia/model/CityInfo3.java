package cn.branonex.baojia.model;

/** A province or city of the car-price city list. */
public class CityInfo3 {
    public String CityID;
    public String CityName;
    public String Spell;

    public String getCityID() {
        return CityID;
    }

    public String getCityName() {
        return CityName;
    }
}
