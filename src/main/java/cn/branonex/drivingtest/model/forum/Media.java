package cn.branonex.drivingtest.model.forum;

import java.io.Serializable;

/** A voice clip of a post: its file or address and its length (sound_time, seconds). */
public class Media implements Serializable {
    private String url;
    private String sound_time;

    public Media() {
    }

    public Media(String url, int seconds) {
        this.url = url;
        this.sound_time = String.valueOf(seconds);
    }

    public String getUrl() {
        return url;
    }

    public String getSound_time() {
        return sound_time;
    }

    /** The length in whole seconds; 0 when unknown. */
    public int getVoiceTime() {
        try {
            return sound_time == null ? 0 : (int) Double.parseDouble(sound_time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
