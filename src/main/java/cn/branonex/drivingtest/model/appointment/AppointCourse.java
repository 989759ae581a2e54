package cn.branonex.drivingtest.model.appointment;

/** A subject's course as the learner has booked it. */
public class AppointCourse {
}
