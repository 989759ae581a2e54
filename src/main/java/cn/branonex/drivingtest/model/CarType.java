package cn.branonex.drivingtest.model;

/** A licence class as the car-type chooser lists it: its picture, name, licences and whether it is picked. */
public class CarType {
    public int resId;
    public String name;
    public String subName;
    public boolean isChecked;
}
