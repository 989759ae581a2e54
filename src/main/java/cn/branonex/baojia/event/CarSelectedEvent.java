package cn.branonex.baojia.event;

import android.text.TextUtils;

/** A car was chosen in the car picker (brand, series, then car). */
public class CarSelectedEvent {
    public String carId;
    public String carName;
    public String seriesId;
    public String seriesName;
    public String seriesLogo;
    /** The car's price in ten thousands, e.g. "12.58"; may be empty. */
    public String priceWan;
    /** The chosen car's place in the picker's list; -1 when unknown. */
    public int selectedIndex = -1;

    /** The series and the car, e.g. "速腾 2019款 1.4T 手动舒适型". */
    public String getDisplayName() {
        if (TextUtils.isEmpty(seriesName)) {
            return carName;
        }
        return TextUtils.isEmpty(carName) ? seriesName : seriesName + " " + carName;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
