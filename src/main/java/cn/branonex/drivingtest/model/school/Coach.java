package cn.branonex.drivingtest.model.school;

/** A school on the coach map: where it is and how many of the city's coaches teach there. */
public class Coach {
    private int id;
    private String name;
    private int coach_num;
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCoachNum() {
        return coach_num;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
