package cn.branonex.drivingtest.model.vip;

import java.util.List;

/** A lesson of a VIP stage: its question ids, how many are answered and whether it is finished. */
public class LessonInfo {
    public List<Integer> ids;
    public int answer_count;
    public boolean isFinished;
}
