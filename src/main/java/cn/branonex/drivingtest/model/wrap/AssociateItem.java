package cn.branonex.drivingtest.model.wrap;

/** A search suggestion: its text and the tag it belongs to ("0" for none). */
public class AssociateItem {
    public String content;
    public String tag_id;
}
