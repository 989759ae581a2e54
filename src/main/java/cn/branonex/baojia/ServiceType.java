package cn.branonex.baojia;

/** The apps the car-price module runs in; the host app names itself by one of these values. */
public enum ServiceType {
    DrivingTest("DrivingTest"),
    QueryViolations("QueryViolations"),
    Dratetia("Dratetia"),
    Transfer("Transfer");

    private final String value;

    ServiceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
