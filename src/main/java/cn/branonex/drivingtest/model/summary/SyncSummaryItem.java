package cn.branonex.drivingtest.model.summary;

/** A row of the record sync summary: a kind of record and its count for subjects 1 and 4 (-1 unknown). */
public class SyncSummaryItem {
    public String dataType;
    public int subject1;
    public int subject4;
}
