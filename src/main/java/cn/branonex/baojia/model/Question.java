package cn.branonex.baojia.model;

import java.util.List;

/** One question asked after an inquiry: its title, the field it fills and the tags to pick from. */
public class Question {
    public String questionTitle;
    public String questionField;
    public List<Tag> tagList;
    /** The tag the user picked; null until one is. */
    public Tag currentTag;

    public static class Tag {
        public String name;
        public String value;
    }
}
