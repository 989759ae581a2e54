package cn.branonex.baojia.model;

/**
 * A car the user follows in a city (kept on the device); matchStatus 1 is waiting for prices and 2
 * has dealer prices.
 */
public class CollectionCar {
    private String carID;
    private String carName;
    private String carImage;
    private String carYearType;
    private String serialID;
    private String serialName;
    private String cityID;
    private String cityName;
    private int matchStatus;

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public String getCarYearType() {
        return carYearType;
    }

    public void setCarYearType(String carYearType) {
        this.carYearType = carYearType;
    }

    public String getSerialID() {
        return serialID;
    }

    public void setSerialID(String serialID) {
        this.serialID = serialID;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    /** The same car in the same city. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CollectionCar)) {
            return false;
        }
        CollectionCar other = (CollectionCar) o;
        return java.util.Objects.equals(carID, other.carID) && java.util.Objects.equals(cityID, other.cityID);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(carID, cityID);
    }
}
