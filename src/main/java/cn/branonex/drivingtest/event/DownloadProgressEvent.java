package cn.branonex.drivingtest.event;

/** EventBus event: a download reports progress; the subscriber runs its step on the main thread. */
public class DownloadProgressEvent {
    private final Runnable step;

    public DownloadProgressEvent(Runnable step) {
        this.step = step;
    }

    /** Runs the step carried by this event (on the subscriber's thread). */
    public void process() {
        if (step != null) {
            step.run();
        }
    }

    /** The video, its progress (0 to 100) and its DownloadState.Status value. */
    public String id;
    public int progress;
    public int status;
}
