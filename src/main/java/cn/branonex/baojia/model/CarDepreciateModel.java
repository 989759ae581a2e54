package cn.branonex.baojia.model;

/**
 * A car's price cut at a dealer: prices in ten thousands, dates as "2024-05-01T00:00:00", the
 * picture with "{0}x{1}" size placeholders; IsPresent "1" is a gift instead of a cut.
 */
public class CarDepreciateModel {
    public String NewsID;
    public String SerialID;
    public String CarID;
    public String CarName;
    public String SerialName;
    public String PicUrl;
    public String ReferPrice;
    public String FavPrice;
    public String ActPrice;
    public String RemainDay;
    public String IsPresent;
    public String PreInfo;
    public String DealerID;
    public String DealerName;
    public int Is4s;
    public String CityID;
    public String UpdateTime;
    public String EndDateTime;

    public String getNewsID() {
        return NewsID;
    }

    public String getSerialID() {
        return SerialID;
    }

    public String getCarID() {
        return CarID;
    }

    public String getCarName() {
        return CarName;
    }

    public String getSerialName() {
        return SerialName;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public String getReferPrice() {
        return ReferPrice;
    }

    public String getFavPrice() {
        return FavPrice;
    }

    public String getActPrice() {
        return ActPrice;
    }

    public String getRemainDay() {
        return RemainDay;
    }

    public String getIsPresent() {
        return IsPresent;
    }

    public String getPreInfo() {
        return PreInfo;
    }

    public String getDealerID() {
        return DealerID;
    }

    public String getDealerName() {
        return DealerName;
    }

    public int getIs4s() {
        return Is4s;
    }

    public String getCiytID() {
        return CityID;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public String getEndDateTime() {
        return EndDateTime;
    }
}
