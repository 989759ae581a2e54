package cn.branonex.drivingtest.event;

/** EventBus event: the stored light-exam systems changed, so their list is read again. */
public class LightSystemRefreshEvent {
}
