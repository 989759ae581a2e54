package cn.branonex.drivingtest.model.appointment;

/** The signed-in user's training-appointment status, as the server sends it. */
public class AppointStatus {
    /** The user's sign-up order, which value packages are bought for. */
    private String order_id;
    /** The kind of the learner's class (13 closes the coach page when the status changes). */
    private int class_type;
    private BindCoach bind_coach;

    public String getOrderId() {
        return order_id;
    }

    public int getClassType() {
        return class_type;
    }

    public BindCoach getBindCoach() {
        return bind_coach;
    }

    public void setBindCoach(BindCoach bindCoach) {
        bind_coach = bindCoach;
    }
}
