package cn.branonex.drivingtest.event;

/** EventBus event: the main screen's current tab fragment changed. */
public class CurrentFragmentEvent {
    public int current;

    public CurrentFragmentEvent(int current) {
        this.current = current;
    }
}
