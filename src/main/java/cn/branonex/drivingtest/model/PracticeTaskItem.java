package cn.branonex.drivingtest.model;

/** One practice task of the chip card activity; status 0 means not done yet. */
public class PracticeTaskItem {
    private int status;
    private String icon;

    public int getStatus() {
        return status;
    }

    public String getIcon() {
        return icon;
    }
}
