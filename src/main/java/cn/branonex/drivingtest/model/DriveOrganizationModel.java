package cn.branonex.drivingtest.model;

/** A safe-driving service organisation: its name, a line about it and its page. */
public class DriveOrganizationModel {
    public String id;
    public String name;
    public String description;
    public String url;
}
