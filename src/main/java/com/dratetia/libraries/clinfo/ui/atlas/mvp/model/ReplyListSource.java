package com.dratetia.libraries.clinfo.ui.atlas.mvp.model;

import com.dratetia.libraries.clinfo.api.ReplyApi;
import com.dratetia.libraries.clinfo.model.base.ApiResponse;
import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo;

import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import com.dratetia.support.cldata.CLData;
import retrofit2.Callback;

/** A topic's replies from the forum server, a page at a time. */
public class ReplyListSource {

    /** A page of replies, their writers and the replies they quote; pos is where the next page starts ("" at the end). */
    public static class Page {
        public List<ReplyToMeModel> post;
        public Map<String, ClInfoUserInfo> user;
        public Map<String, ReplyToMeModel> quote;
        public String pos;
    }

    private final ReplyApi api = CLData.create(ReplyApi.class);
    private String pos = "";

    /** The first page when first, else the page after the last one loaded. */
    public void load(String tid, boolean first, Callback<ApiResponse<Page>> callback) {
        api.getReplies(tid, first ? "" : pos).enqueue(callback);
    }

    /** Keeps where the next page starts; true when there is one. */
    public boolean setNextPos(String next) {
        pos = next == null ? "" : next;
        return !pos.isEmpty();
    }
}
