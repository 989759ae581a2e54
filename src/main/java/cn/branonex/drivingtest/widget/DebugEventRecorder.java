package cn.branonex.drivingtest.widget;

import java.util.LinkedList;

/**
 * Keeps the last debug events of this process (newest last) for the developer pages. Written as
 * a Kotlin-style object: use {@link #INSTANCE}.
 */
public final class DebugEventRecorder {
    public static final DebugEventRecorder INSTANCE = new DebugEventRecorder();

    private static final int CAPACITY = 200;

    private final LinkedList<DebugEvent> events = new LinkedList<>();

    private DebugEventRecorder() {
    }

    public synchronized void add(DebugEvent event) {
        if (event == null) {
            return;
        }
        events.addLast(event);
        while (events.size() > CAPACITY) {
            events.removeFirst();
        }
    }
}
