package cn.branonex.drivingtest.model.wrap;

import cn.branonex.drivingtest.model.appointment.Appointment;

/** Answer of the booking api: one booking. */
public class AppointmentWrap {
    private int code;
    private Appointment data;

    public Appointment getData() {
        return data;
    }
}
