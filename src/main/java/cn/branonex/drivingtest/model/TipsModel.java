package cn.branonex.drivingtest.model;

/** The local question bank tip: the region the bank is for, its question count and the subject. */
public class TipsModel {
    public String regionName;
    public int questionCount;
    public int subject;

    public static TipsModel buildTipsModel(String regionName, int questionCount, int subject) {
        TipsModel model = new TipsModel();
        model.regionName = regionName;
        model.questionCount = questionCount;
        model.subject = subject;
        return model;
    }
}
