package cn.branonex.drivingtest.model;

import java.util.List;

/** The ids of the questions that have a skill video, for subjects 1 and 4. */
public class VideoSkillIdsModel {
    private List<String> idArrayList01;
    private List<String> idArrayList04;

    public List<String> getIdArrayList01() {
        return idArrayList01;
    }

    public List<String> getIdArrayList04() {
        return idArrayList04;
    }
}
