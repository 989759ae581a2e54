package cn.branonex.drivingtest.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the selected comments under an article: author, text and like count. The like count,
 * the menu button and (on one's own comment) the delete button report to the
 * {@link CommentActionListener}.
 */
public class SelectsCommentAdapter extends RecyclerView.Adapter<SelectsCommentAdapter.Holder> {

    public interface CommentActionListener {
        void onDelete(View itemView, ReplyToMeModel rtmm, UserInfo user);

        void onZan(View itemView, ReplyToMeModel rtmm);

        void onMenu(View itemView, ReplyToMeModel rtmm, UserInfo user);
    }

    private final List<ReplyToMeModel> data = new ArrayList<>();
    private final Map<String, UserInfo> users = new HashMap<>();
    private CommentActionListener actionListener;

    public void setActionListener(CommentActionListener listener) {
        this.actionListener = listener;
    }

    /** Shows the comments, with their authors keyed by uid. */
    public void setData(List<ReplyToMeModel> comments, Map<String, UserInfo> authors) {
        data.clear();
        users.clear();
        if (comments != null) {
            data.addAll(comments);
        }
        if (authors != null) {
            users.putAll(authors);
        }
        notifyDataSetChanged();
    }

    /** The shown comments; removing one and notifying drops its row. */
    public List<ReplyToMeModel> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_selected_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ReplyToMeModel comment = data.get(position);
        final UserInfo user = users.get(comment.getUid());
        final View itemView = holder.itemView;
        holder.nick.setText(user != null ? user.getNick() : "");
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(itemView.getContext()).load(user.getAvatar()).into(holder.avatar);
        } else {
            holder.avatar.setImageDrawable(null);
        }
        holder.content.setText(comment.getContent());
        String admires = comment.getAdmires();
        holder.zan.setText(TextUtils.isEmpty(admires) || "0".equals(admires) ? "赞" : admires);
        holder.zan.setSelected(comment.getAdmired() == 1);
        boolean own = !TextUtils.isEmpty(comment.getUid())
                && comment.getUid().equals(AppPrefs.getInstance().getUserId());
        holder.delete.setVisibility(own ? View.VISIBLE : View.GONE);
        holder.zan.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onZan(itemView, comment);
            }
        });
        holder.menu.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onMenu(itemView, comment, user);
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onDelete(itemView, comment, user);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nick;
        final TextView content;
        final TextView zan;
        final TextView menu;
        final TextView delete;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.selected_comment_avatar);
            nick = view.findViewById(R.id.selected_comment_nick);
            content = view.findViewById(R.id.selected_comment_content);
            zan = view.findViewById(R.id.selected_comment_zan);
            menu = view.findViewById(R.id.selected_comment_menu);
            delete = view.findViewById(R.id.selected_comment_delete);
        }
    }
}
