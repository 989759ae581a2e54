package cn.branonex.drivingtest.model;

/** One step of a lesson video: its name and where it starts, in milliseconds. */
public class VideoStepItem implements java.io.Serializable {
    private String title;
    private int time;

    public String getTitle() {
        return title;
    }

    public int getTime() {
        return time;
    }
}
