package cn.branonex.drivingtest.model;

import java.util.List;

import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;

/** A page of sparring coaches and the ways the list can be sorted. */
public class SparringListData {
    private List<SuperJsonCoachInfo.InfolistEntity> list;
    private List<FilterItem> sorterList;

    public List<SuperJsonCoachInfo.InfolistEntity> getList() {
        return list;
    }

    public List<FilterItem> getSorterList() {
        return sorterList;
    }
}
