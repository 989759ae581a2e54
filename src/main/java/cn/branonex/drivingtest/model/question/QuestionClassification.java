package cn.branonex.drivingtest.model.question;

/** A category of the question bank: its title and the ids of its questions (comma separated). */
public class QuestionClassification {
    private final String title;
    private final String ids;

    public QuestionClassification(String title, String ids) {
        this.title = title;
        this.ids = ids;
    }

    public String getTitle() {
        return title;
    }

    public String getIds() {
        return ids;
    }

    /** How many questions the category has. */
    public int getCount() {
        return ids == null || ids.isEmpty() ? 0 : ids.split(",").length;
    }
}
