package cn.branonex.drivingtest.model;

/**
 * The learning stages: subjects 1 to 4 of the driving test and 5, getting the licence. value() is
 * the subject number used in the app and by the server; databaseValue() is the course number of
 * the question database, where subject 1 is 1 and subject 4 is 3.
 */
public enum SubjectType {
    Subject_1(1, 1, "科目一", "科一"),
    Subject_2(2, 2, "科目二", "科二"),
    Subject_3(3, 4, "科目三", "科三"),
    Subject_4(4, 3, "科目四", "科四"),
    Subject_5(5, 5, "领证", "领证");

    private final int value;
    private final int databaseValue;
    private final String name;
    private final String umengName;

    SubjectType(int value, int databaseValue, String name, String umengName) {
        this.value = value;
        this.databaseValue = databaseValue;
        this.name = name;
        this.umengName = umengName;
    }

    public int value() {
        return value;
    }

    public int databaseValue() {
        return databaseValue;
    }

    /** The subject's number in the server's APIs. */
    public int serverValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /** Short name used in statistics event labels. */
    public String getUmengName() {
        return umengName;
    }

    /** The subject with this number; an unknown number gives subject 1. */
    public static SubjectType fromValue(int value) {
        for (SubjectType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Subject_1;
    }
}
