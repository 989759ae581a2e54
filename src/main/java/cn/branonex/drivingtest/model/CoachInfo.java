package cn.branonex.drivingtest.model;

/** A coach of the coach ranking: picture, name, school, points, learners, comments and stars. */
public class CoachInfo {
    private String faceurl;
    private String name;
    private String school_name;
    private int point;
    private int auth;
    private int stu_num;
    private int comment_num;
    private float star;

    public String getFaceurl() {
        return faceurl;
    }

    public String getName() {
        return name;
    }

    public String getSchoolName() {
        return school_name;
    }

    public int getPoint() {
        return point;
    }

    /** 1 for a certified coach. */
    public int getAuth() {
        return auth;
    }

    public int getStuNum() {
        return stu_num;
    }

    public int getCommentNum() {
        return comment_num;
    }

    public float getStar() {
        return star;
    }
}
