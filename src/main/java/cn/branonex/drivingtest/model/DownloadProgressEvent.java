package cn.branonex.drivingtest.model;

/** EventBus event: how far (0 to 100) the voices of a light-exam system have been downloaded. */
public class DownloadProgressEvent {
    public final String systemId;
    public final int perent;

    public DownloadProgressEvent(String systemId, int perent) {
        this.systemId = systemId;
        this.perent = perent;
    }
}
