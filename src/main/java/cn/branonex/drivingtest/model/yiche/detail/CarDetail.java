package cn.branonex.drivingtest.model.yiche.detail;

/** A series' facts for the older series page: name, country, level and engine sizes. */
public class CarDetail {
    private String SerialName;
    private String Country;
    private String Level;
    private String Displacement;

    public String getSerialName() {
        return SerialName;
    }

    public String getCountry() {
        return Country;
    }

    public String getLevel() {
        return Level;
    }

    public String getDisplacement() {
        return Displacement;
    }
}
