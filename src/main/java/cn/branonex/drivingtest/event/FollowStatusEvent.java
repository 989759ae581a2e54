package cn.branonex.drivingtest.event;

/** EventBus event: the follow status of a user changed. */
public class FollowStatusEvent {
    public String uid;

    public FollowStatusEvent(String uid) {
        this.uid = uid;
    }
}
