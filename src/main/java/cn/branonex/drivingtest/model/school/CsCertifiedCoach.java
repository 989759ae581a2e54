package cn.branonex.drivingtest.model.school;

/** A certified coach in a school's or a city's coach list. */
public class CsCertifiedCoach {
    private int id;
    private String name;
    private String avatar;
    private int teach_age;
    private float stars;
    private int comments_num;
    private double lat;
    private double lng;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getAvatar() { return avatar; }
    public int getTeach_age() { return teach_age; }
    public float getStars() { return stars; }
    public int getComments_num() { return comments_num; }
    public double getLat() { return lat; }
    public double getLng() { return lng; }
}
