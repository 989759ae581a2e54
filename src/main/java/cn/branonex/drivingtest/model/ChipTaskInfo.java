package cn.branonex.drivingtest.model;

import java.util.ArrayList;

/**
 * The chip card activity's practice tasks, in a fixed order (order practice, mock exam, ...), and
 * the page of the user's card pack.
 */
public class ChipTaskInfo {
    private ArrayList<PracticeTaskItem> task_list;
    private String bgk_jump_url;

    public ArrayList<PracticeTaskItem> getTask_list() {
        return task_list;
    }

    public String getBgk_jump_url() {
        return bgk_jump_url;
    }
}
