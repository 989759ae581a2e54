package cn.branonex.drivingtest.model;

import java.util.List;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;

/** The marketing comments cached from the comment list ("KEY_MAKETINGCOMMENTLIST"). */
public class MaketingCommentListVO {
    private List<ReplyToMeModel> commentList;

    public List<ReplyToMeModel> getCommentList() {
        return commentList;
    }
}
