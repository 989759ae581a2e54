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

    /** Count shown when set by the caller, else none (-1). */
    private int count = -1;

    /** How many questions the category has. */
    public int getCount() {
        if (count >= 0) {
            return count;
        }
        return ids == null || ids.isEmpty() ? 0 : ids.split(",").length;
    }

    /** Sets the count shown for the category, as counted by the caller. */
    public void setCount(String count) {
        this.count = Integer.parseInt(count);
    }
}
