package cn.branonex.drivingtest.model;

import java.util.List;

import cn.branonex.wzsearch.model.forum.ForumCarModel;

/** The attachments of a post being sent: uploaded videos and voice, attached cars and rank texts. */
public class SendTopicExtra {
    private List<String> videoPath;
    private List<String> longVideoPath;
    private String voicePath;
    private List<ForumCarModel> carModels;
    private List<String> rankTexts;

    public List<String> getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(List<String> videoPath) {
        this.videoPath = videoPath;
    }

    public List<String> getLongVideoPath() {
        return longVideoPath;
    }

    public void setLongVideoPath(List<String> longVideoPath) {
        this.longVideoPath = longVideoPath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public List<ForumCarModel> getCarModels() {
        return carModels;
    }

    public List<String> getRankTexts() {
        return rankTexts;
    }
}
