package cn.branonex.drivingtest.model;

import java.util.List;

import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;

/** The schools and coaches recommended for a sign-up consultation. */
public class RecommendModel {
    private List<School> schools;
    private List<SuperJsonCoachInfo.InfolistEntity> coaches;
    /** The coaches near the learner, in the nearby-coach answer. */
    private List<SuperJsonCoachInfo.InfolistEntity> infolist;

    public List<School> getSchools() {
        return schools;
    }

    public List<SuperJsonCoachInfo.InfolistEntity> getCoaches() {
        return coaches;
    }

    public List<SuperJsonCoachInfo.InfolistEntity> getInfolist() {
        return infolist;
    }
}
