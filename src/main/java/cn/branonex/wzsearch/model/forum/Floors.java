package cn.branonex.wzsearch.model.forum;

import java.util.List;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;

/**
 * The replies quoted under one post: ground is the post's pid, list the quoted replies' pids and
 * list_real_data those replies once matched.
 */
public class Floors {
    private String ground;
    private List<String> list;
    public transient List<ReplyToMeModel> list_real_data;

    public String getGround() {
        return ground;
    }

    public List<String> getList() {
        return list;
    }
}
