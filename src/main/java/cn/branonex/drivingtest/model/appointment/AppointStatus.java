package cn.branonex.drivingtest.model.appointment;

/** The signed-in user's training-appointment status, as the server sends it. */
public class AppointStatus {
}
