/*
 * Holds one page of coach comments as Gson reads it from the response: the items, whether this is
 * the last page, and the page's index and size.
 */
package cn.branonex.supercoach.ui;

import cn.branonex.supercoach.jsonbean.LearnerNewComment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 教练新评论列表
 */

public class LearnerCommentCoachList {
    /**
     * LearnerCommentCoachActivity reads this field directly. It is null when the JSON has no
     * "infolist" key, and the activity treats that as a failed load.
     */
    @Expose
    @SerializedName("infolist")
    public List<LearnerNewComment.InfolistBean> infoList;
    /**
     * When true, the activity stops asking for further pages.
     */
    @Expose
    @SerializedName("lastpage")
    private boolean lastpage;
    @Expose
    @SerializedName("pageindex")
    private int pageindex;
    @Expose
    @SerializedName("pagesize")
    private int pagesize;

    public int getPageindex() {
        return pageindex;
    }

    public int getPagesize() {
        return pagesize;
    }

    public boolean isLastpage() {
        return lastpage;
    }

    public void setLastpage(boolean lastpage) {
        this.lastpage = lastpage;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
