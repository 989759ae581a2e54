package cn.branonex.drivingtest.model.wrap;

import java.util.List;

import cn.branonex.drivingtest.model.forum.ForumTag;

/** The forums asked for by id. */
public class ForumListResult {
    private List<ForumTag> data;

    public List<ForumTag> getData() {
        return data;
    }
}
