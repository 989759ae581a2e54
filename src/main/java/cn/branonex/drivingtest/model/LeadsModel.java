package cn.branonex.drivingtest.model;

/** A sent sign-up consultation (a lead), by its id. */
public class LeadsModel {
    private String leadsId;

    public String getLeadsId() {
        return leadsId;
    }
}
