package cn.branonex.drivingtest.ui.appointment;

/**
 * Marks the screen that hosts the appointment pages (the main screen); the pages reach the
 * appointment flow through their host when it is one.
 */
public interface AppointmentListener {
}
