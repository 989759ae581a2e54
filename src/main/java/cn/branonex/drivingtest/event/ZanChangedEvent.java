package cn.branonex.drivingtest.event;

/** EventBus event: a like (zan) was added or removed. */
public class ZanChangedEvent {
}
