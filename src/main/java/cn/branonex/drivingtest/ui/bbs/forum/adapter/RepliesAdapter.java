package cn.branonex.drivingtest.ui.bbs.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.ReplyMeMsgModel;
import cn.branonex.drivingtest.utils.DateUtils3;

/** The rows of a reply list: what was replied, to which topic, and when. */
public class RepliesAdapter extends BaseAdapter {
    private final Context context;
    private final List<ReplyMeMsgModel> items = new ArrayList<>();

    public RepliesAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<ReplyMeMsgModel> replies) {
        items.addAll(replies);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReplyMeMsgModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
