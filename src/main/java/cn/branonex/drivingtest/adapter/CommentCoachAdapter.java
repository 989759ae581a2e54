package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.branonex.drivingtest.R;
import cn.branonex.supercoach.jsonbean.MyComment;

/** The learner's own comments on their coach: stars, text, date and the coach's reply. */
public class CommentCoachAdapter extends BaseAdapter {

    private final Context context;
    private List<MyComment.InfolistBean> data = new ArrayList<>();

    public CommentCoachAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MyComment.InfolistBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MyComment.InfolistBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.part_d_item_my_comment, parent, false);
        }
        MyComment.InfolistBean item = getItem(position);
        ((RatingBar) convertView.findViewById(R.id.my_comment_stars)).setRating(item.getStars());
        ((TextView) convertView.findViewById(R.id.my_comment_content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.my_comment_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(item.getCtime() * 1000)));
        TextView reply = convertView.findViewById(R.id.my_comment_reply);
        reply.setVisibility(TextUtils.isEmpty(item.getReply()) ? View.GONE : View.VISIBLE);
        reply.setText("教练回复：" + item.getReply());
        return convertView;
    }
}
