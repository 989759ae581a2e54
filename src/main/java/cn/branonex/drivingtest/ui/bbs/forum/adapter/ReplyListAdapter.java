package cn.branonex.drivingtest.ui.bbs.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The replies under a topic or article, drawn by {@link ReplyItemBinder}. The authors (by uid)
 * and the quoted replies (by pid) arrive with each page and are kept across pages.
 */
public class ReplyListAdapter extends BaseAdapter {
    private final ReplyItemBinder binder = new ReplyItemBinder();
    private final List<ReplyToMeModel> items = new ArrayList<>();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, ReplyToMeModel> quotes = new HashMap<>();
    private ForumTopicModel topic;
    private ReplyItemBinder.ReplyActionListener actionListener;
    private String lastBoundUid;

    public ReplyListAdapter(Context context) {
        // Rows are inflated from their parent's context.
    }

    public void setActionListener(ReplyItemBinder.ReplyActionListener listener) {
        this.actionListener = listener;
    }

    /** The list itself; changes to it show after notifyDataSetChanged. */
    public List<ReplyToMeModel> getItems() {
        return items;
    }

    public void addItem(ReplyToMeModel item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void addItems(List<ReplyToMeModel> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void clear() {
        items.clear();
    }

    public void setUsers(Map<String, UserInfo> users) {
        if (users != null) {
            this.users.putAll(users);
        }
    }

    public void setQuotes(Map<String, ReplyToMeModel> quotes) {
        if (quotes != null) {
            this.quotes.putAll(quotes);
        }
    }

    public void putQuote(String pid, ReplyToMeModel quote) {
        if (pid != null && quote != null) {
            quotes.put(pid, quote);
        }
    }

    /** The topic the replies belong to. */
    public void setTopic(ForumTopicModel topic) {
        this.topic = topic;
    }

    /** Notes the author of the row bound last. */
    public void bindUid(String uid) {
        lastBoundUid = uid;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReplyToMeModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyItemBinder.ReplyItemViewHolder holder = convertView == null
                ? binder.createHolder(parent) : (ReplyItemBinder.ReplyItemViewHolder) convertView.getTag();
        ReplyToMeModel reply = items.get(position);
        UserInfo user = reply.getUid() == null ? null : users.get(reply.getUid());
        ReplyToMeModel quote = reply.getQuote_pid() == null ? null : quotes.get(reply.getQuote_pid());
        binder.bind(holder, reply, user, quote, actionListener);
        return holder.itemView;
    }
}
