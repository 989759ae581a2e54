package cn.branonex.baojia.event;

/** Asks the car filter's list to act: type 1 reloads it with the conditions now checked. */
public class FilterActionEvent {
    public final int type;

    public FilterActionEvent(int type) {
        this.type = type;
    }
}
