package cn.branonex.drivingtest.model.school;

/** A learner's comment on a coach or a school: who, the stars given, what they said, when. */
public class CsComment {
    private String name;
    private String avatar;
    private float stars;
    private String content;
    private String time;

    public String getName() { return name; }
    public String getAvatar() { return avatar; }
    public float getStars() { return stars; }
    public String getContent() { return content; }
    public String getTime() { return time; }
}
