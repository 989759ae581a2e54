package cn.branonex.drivingtest.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.mycoach.MyCoachCardCommentByLearnerView;
import cn.branonex.supercoach.jsonbean.LearnerNewComment;

/** The learners' comments on a coach, one card each (name, stars, text, date, reply). */
public class CoachEvaluateListAdapter extends BaseQuickAdapter<LearnerNewComment.InfolistBean, BaseViewHolder> {

    public CoachEvaluateListAdapter(List<LearnerNewComment.InfolistBean> data) {
        super(R.layout.part_d_item_coach_evaluate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LearnerNewComment.InfolistBean item) {
        ((MyCoachCardCommentByLearnerView) helper.itemView).bindComment(item);
    }
}
