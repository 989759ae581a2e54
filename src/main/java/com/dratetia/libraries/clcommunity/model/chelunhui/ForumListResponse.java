package com.dratetia.libraries.clcommunity.model.chelunhui;

import com.dratetia.libraries.clcommunity.model.ForumModel;

import java.util.List;
import java.util.Map;

/** Forums the server listed, by group ("forum": the forums; "head": the forum of the category itself). */
public class ForumListResponse {
    public int code;
    public String msg;
    private Map<String, List<ForumModel>> data;

    public Map<String, List<ForumModel>> getData() {
        return data;
    }
}
