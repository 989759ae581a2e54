package cn.branonex.drivingtest.model.question;

/** The ways of practising questions; index() is the mode's number in the answer records. */
public enum PracticeMode {
    DTPracticeModeOrder(1),
    DTPracticeModeRandom(2),
    DTPracticeModeChapter(3),
    DTPracticeModeCategory(4),
    DTPracticeModeSubject(5),
    DTPracticeModeWronglib(6),
    DTPracticeModeCollectlib(7),
    DTPracticeModeServerCategory(8),
    DTPracticeModeTopWrong(9),
    DTVipSubjectPracticeMode(10),
    NewAddServentyPracticeMode(11),
    SafeCommonSencePracticeMode(12),
    ANSWERSKILL(13),
    SameTestDescriptionPracticeMode(14);

    private final int index;

    PracticeMode(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }

    /** The mode of the number (see {@link #index()}); the order practice for an unknown number. */
    public static PracticeMode valueOf(int index) {
        for (PracticeMode mode : values()) {
            if (mode.index == index) {
                return mode;
            }
        }
        return DTPracticeModeOrder;
    }
}
