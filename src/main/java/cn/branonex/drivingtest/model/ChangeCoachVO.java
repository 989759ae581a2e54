package cn.branonex.drivingtest.model;

import java.util.ArrayList;

import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;

/** Recommended coaches, as kept on the device. */
public class ChangeCoachVO {
    private ArrayList<SuperJsonCoachInfo.InfolistEntity> data;

    public ArrayList<SuperJsonCoachInfo.InfolistEntity> getData() {
        return data;
    }
}
