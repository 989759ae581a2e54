package cn.branonex.drivingtest.event;

/** EventBus event: the sign-up flow is done and the screens opened on the way back home close. */
public class ReturnHomeEvent {
}
