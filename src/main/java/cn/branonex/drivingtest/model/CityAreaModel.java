package cn.branonex.drivingtest.model;

/** The area ranking the server answers an uploaded score with. */
public class CityAreaModel {
    public String area;
    public int rank;
}
