package cn.branonex.drivingtest.widget;

/**
 * One entry of the debug event log: what happened, its detail and when (epoch milliseconds).
 */
public class DebugEvent {

    private final String name;
    private final String detail;
    private final long time;

    public DebugEvent(String name, String detail, long time) {
        this.name = name;
        this.detail = detail;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return time + " " + name + ": " + detail;
    }
}
