package cn.branonex.drivingtest.event;

/** EventBus event: the user's profile changed. */
public class UserInfoEvent {
}
