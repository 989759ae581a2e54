package cn.branonex.baojia.model;

/** A month of the new-car list (title the month, subtitle its year); checked while its cars show. */
public class CarIntoMarketConditionModel {
    public String title;
    public String subtitle;
    public String date;
    public transient boolean checked;

    public boolean isChecked() {
        return checked;
    }
}
