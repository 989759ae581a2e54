package cn.branonex.drivingtest.model.school;

/** Whether the school service is open in a city; if not, how many learners asked for it and whether this one did. */
public class CsOpenCity {
    private int is_open;
    private int is_support;
    private int support_num;

    public boolean isOpen() {
        return is_open == 1;
    }

    public boolean isSupported() {
        return is_support == 1;
    }

    public int getSupportNum() {
        return support_num;
    }
}
