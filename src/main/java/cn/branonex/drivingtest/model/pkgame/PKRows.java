package cn.branonex.drivingtest.model.pkgame;

import java.util.List;

/** A page of the PK history and the total number of records. */
public class PKRows {
    public int total;
    public List<PKHistoryRecordVO> rows;
}
