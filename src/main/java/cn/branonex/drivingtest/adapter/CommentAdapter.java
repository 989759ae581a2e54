package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.CommentModel;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

/**
 * Rows of a comment list: question comments (the commenter's name over the comment), or, made with
 * a click listener, replies under a video with their quote, likes and reply/delete actions.
 */
public class CommentAdapter<T> extends BaseListAdapter2<T> {

    /**
     * A click on a reply row. The question page that first declared it (QuestionFragment) waits
     * in pending/, so it stands here, beside the adapter that calls it.
     */
    public interface CommentClickListener {
        void onCommentClick(ReplyToMeModel model);
    }

    /** What a reply row's buttons hand on to the screen. */
    public interface CommentActionListener {
        void onItemClick(View v, ReplyToMeModel reply, UserInfo user);

        void onReply(View v, ReplyToMeModel reply);

        void onZan(View view, ReplyToMeModel reply);

        void onDelete(View v, ReplyToMeModel reply, UserInfo user);
    }

    private final List<T> items = new ArrayList<>();
    private final Map<String, ReplyToMeModel> quoteReplies = new HashMap<>();
    private final Map<String, String> pendingMap = new HashMap<>();
    private CommentClickListener clickListener;
    private CommentActionListener actionListener;

    public CommentAdapter(Context context) {
        super(context);
        setContents(items);
    }

    public CommentAdapter(Context context, CommentClickListener clickListener) {
        this(context);
        this.clickListener = clickListener;
    }

    public void setCommentActionListener(CommentActionListener listener) {
        this.actionListener = listener;
    }

    /** The shown comments; change it, then call notifyDataSetChanged(). */
    public List<T> getItems() {
        return items;
    }

    public void addItem(int index, T item) {
        items.add(index, item);
    }

    /** Keeps the quoted reply so a new reply quoting its pid shows it. */
    public void addQuoteReply(String pid, ReplyToMeModel reply) {
        quoteReplies.put(pid, reply);
    }

    /** Replies sent from this device and not yet confirmed: the sender's uid to its token. */
    public Map<String, String> getPendingMap() {
        return pendingMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        if (item instanceof ReplyToMeModel) {
            return getReplyView((ReplyToMeModel) item, convertView, parent);
        }
        if (convertView == null || convertView.findViewById(R.id.comment_nickname) == null) {
            convertView = mInflater.inflate(R.layout.item_question_comment, parent, false);
        }
        CommentModel comment = (CommentModel) item;
        ((TextView) convertView.findViewById(R.id.comment_nickname)).setText(comment.nickname);
        ((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.content);
        return convertView;
    }

    private View getReplyView(final ReplyToMeModel reply, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.findViewById(R.id.reply_content) == null) {
            convertView = mInflater.inflate(R.layout.item_live_reply, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.reply_content)).setText(reply.getContent());
        TextView quote = convertView.findViewById(R.id.reply_quote);
        ReplyToMeModel quoted = quoteReplies.get(reply.getQuote_pid());
        quote.setVisibility(quoted == null ? View.GONE : View.VISIBLE);
        if (quoted != null) {
            quote.setText("回复：" + quoted.getContent());
        }
        TextView zan = convertView.findViewById(R.id.reply_zan);
        zan.setText("赞 " + (TextUtils.isEmpty(reply.getAdmires()) ? "0" : reply.getAdmires()));
        zan.setSelected(reply.getAdmired() == 1);
        View delete = convertView.findViewById(R.id.reply_delete);
        String myUid = AppPrefs.getUserPrefs().getUid();
        delete.setVisibility(!TextUtils.isEmpty(myUid) && myUid.equals(reply.getUid()) ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onCommentClick(reply);
            }
            if (actionListener != null) {
                actionListener.onItemClick(v, reply, null);
            }
        });
        zan.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onZan(v, reply);
            }
        });
        convertView.findViewById(R.id.reply_reply).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onReply(v, reply);
            }
        });
        delete.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onDelete(v, reply, null);
            }
        });
        return convertView;
    }
}
