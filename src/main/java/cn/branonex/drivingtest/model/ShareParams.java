package cn.branonex.drivingtest.model;

/** What a page adds to a configured share: extra text, the subject (database value) and the page's kind (3: a practice result). */
public class ShareParams {
    public final String text;
    public final int course;
    public int type;

    public ShareParams(String text, int course) {
        this.text = text;
        this.course = course;
    }

    public ShareParams setType(int type) {
        this.type = type;
        return this;
    }
}
