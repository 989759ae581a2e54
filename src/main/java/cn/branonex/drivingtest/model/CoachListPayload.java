package cn.branonex.drivingtest.model;

import java.util.List;

import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;

/** Coaches asked for by their ids. */
public class CoachListPayload {
    public List<SuperJsonCoachInfo.InfolistEntity> list;
}
