package cn.branonex.drivingtest.ui.bbs.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter;
import cn.branonex.drivingtest.model.dratetia.ReplyMeMsgModel;
import cn.branonex.drivingtest.utils.DateUtils3;

/** The rows of a reply list: what was replied, to which topic, and when. */
public class RepliesAdapter extends BaseListAdapter<ReplyMeMsgModel> {

    public RepliesAdapter(Context context) {
        super(context);
    }

    public void addItems(List<ReplyMeMsgModel> replies) {
        data.addAll(replies);
    }

    public void clear() {
        data.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_my_reply, parent, false);
        ReplyMeMsgModel reply = getItem(position);
        ((TextView) view.findViewById(R.id.reply_content)).setText(reply.getContent());
        ((TextView) view.findViewById(R.id.reply_topic)).setText("回复话题：" + reply.getTopic_title());
        String time = reply.getCtime();
        ((TextView) view.findViewById(R.id.reply_time)).setText(time == null || !time.matches("[0-9]+") ? ""
                : DateUtils3.format(Long.parseLong(time), "yyyy-MM-dd HH:mm"));
        return view;
    }
}
