package cn.branonex.drivingtest.model.appointment;

/** The signed-in user's training-appointment status, as the server sends it. */
public class AppointStatus {
    /** The user's sign-up order, which value packages are bought for. */
    private String order_id;

    public String getOrderId() {
        return order_id;
    }
}
