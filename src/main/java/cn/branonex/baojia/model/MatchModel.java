package cn.branonex.baojia.model;

/** A car and city whose dealer prices are watched. */
public class MatchModel {
    public String serialID;
    public String carID;
    public String carName;
    public String carYearType;
    public String picture;
    public String cityID;
    public String cityName;

    public void setSerialID(String serialID) {
        this.serialID = serialID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCarYearType(String carYearType) {
        this.carYearType = carYearType;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
