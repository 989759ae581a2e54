package cn.branonex.drivingtest.model;

/** The personalised notification setting after a change: cur_opt_type "1" on, "0" off. */
public class PersonalNotifyModel {
    private String cur_opt_type;

    public String getCur_opt_type() {
        return cur_opt_type;
    }
}
