package cn.branonex.drivingtest.adapter.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter;
import cn.branonex.drivingtest.model.rank.RankItem;
import cn.branonex.drivingtest.utils.ScoreUtils;

import java.util.List;

/** The rows of a mock-exam ranking: place, learner, best score and its time. */
public class RankAdapter extends BaseListAdapter<RankItem> {

    public RankAdapter(Context context) {
        super(context);
    }

    public void addAll(List<RankItem> ranks) {
        data.addAll(ranks);
    }

    public void clear() {
        data.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_exam_rank, parent, false);
        RankItem item = getItem(position);
        ((TextView) view.findViewById(R.id.rank_place)).setText(String.valueOf(item.getRank()));
        ((TextView) view.findViewById(R.id.rank_name)).setText(
                TextUtils.isEmpty(item.getNick()) ? "学员" + item.getUid() : item.getNick());
        ((TextView) view.findViewById(R.id.rank_score)).setText(item.getScore() + "分");
        ((TextView) view.findViewById(R.id.rank_time)).setText(ScoreUtils.formatDuration(item.getUsed_time()));
        return view;
    }
}
