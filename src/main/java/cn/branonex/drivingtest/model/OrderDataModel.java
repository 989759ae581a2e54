package cn.branonex.drivingtest.model;

/**
 * Counts of the order practice area: questions in all (max), right, wrong and unanswered, the local
 * questions of the city, and the question counts of subjects 1 and 4 in all and locally.
 */
public class OrderDataModel {
    public int max;
    public int right;
    public int wrong;
    public int unanswered;
    public int localQueCount;
    public String cityName;
    public int course1Count;
    public int course4Count;
    public int course1LocalCount;
    public int course4LocalCount;
}
