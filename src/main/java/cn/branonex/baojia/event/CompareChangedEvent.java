package cn.branonex.baojia.event;

/** The cars chosen for comparison changed. */
public class CompareChangedEvent {
    public final boolean changed;

    public CompareChangedEvent(boolean changed) {
        this.changed = changed;
    }
}
