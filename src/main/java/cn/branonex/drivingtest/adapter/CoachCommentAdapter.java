package cn.branonex.drivingtest.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.model.school.CsComment;

/** Learners' comments: who, what they said, the stars and when. */
public class CoachCommentAdapter extends CsRowAdapter<CsComment> {

    /** With no comments yet (pages are set or added later). */
    public CoachCommentAdapter(Context context) {
        this(context, new ArrayList<CsComment>());
    }

    public CoachCommentAdapter(Context context, List<CsComment> comments) {
        super(context, comments);
    }

    @Override
    protected String icon(CsComment item) {
        return item.getAvatar() != null ? item.getAvatar() : "";
    }

    @Override
    protected CharSequence title(CsComment item) {
        return item.getName();
    }

    @Override
    protected CharSequence desc(CsComment item) {
        return item.getContent();
    }

    @Override
    protected CharSequence extra(CsComment item) {
        return item.getStars() + "星 " + (item.getTime() != null ? item.getTime() : "");
    }
}
