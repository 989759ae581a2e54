package cn.branonex.drivingtest.event;

/** Sticky EventBus event: the answer activity entry has no style to show and is hidden. */
public class LsjNullStyleEvent {
}
