package cn.branonex.drivingtest.model.forum;

import java.util.List;

/** The ids of the main forums. */
public class ForumIdListModel {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
