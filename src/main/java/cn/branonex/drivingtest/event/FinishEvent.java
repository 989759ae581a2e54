package cn.branonex.drivingtest.event;

/** EventBus event: the screens of a finished flow (a test place added) close. */
public class FinishEvent {
}
