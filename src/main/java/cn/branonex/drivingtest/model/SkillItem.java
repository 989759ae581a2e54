package cn.branonex.drivingtest.model;

/** An answering-skill category: its id, title, icon and questions (ids comma separated, and their number). */
public class SkillItem {
    public String cateId;
    public String title;
    public String icon;
    public String questionIdsStr;
    public int questionCount;
}
