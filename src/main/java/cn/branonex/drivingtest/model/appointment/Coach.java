package cn.branonex.drivingtest.model.appointment;

/** A coach. */
public class Coach {
    private String coachId;
    private String name;

    public String getCoachId() {
        return coachId;
    }

    public String getName() {
        return name;
    }
}
