package cn.branonex.drivingtest.model;

/** The booking reminder push setting: open "1" on, "0" off. */
public class PushSettingModel {
    private String open;

    public String getOpen() {
        return open;
    }
}
