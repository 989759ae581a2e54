package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumPicker;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** A forum row: its name, members and topics; a tap picks it as the screen's handle type says. */
public class ForumProvider extends ItemViewProvider<ForumModel, ForumProvider.Holder> {
    private final int type;
    private final String tid;

    public ForumProvider(int type, String tid) {
        this.type = type;
        this.tid = tid;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.clcom_row_forum, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull ForumModel forum) {
        bindForum(holder, forum, type == 2 || type == 3);
        holder.itemView.setOnClickListener(v ->
                ForumPicker.INSTANCE.pick(v.getContext(), forum.fid, forum.name, forum.car_type, type, tid));
    }

    /** Fills a forum row; with choose the row offers to choose the forum. */
    static void bindForum(Holder holder, ForumModel forum, boolean choose) {
        holder.name.setText(forum.name);
        holder.info.setText(holder.itemView.getContext().getString(R.string.clcom_forum_info,
                forum.members == null ? "0" : forum.members, forum.topics == null ? "0" : forum.topics));
        holder.action.setText(choose ? "选择" : "进入");
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final TextView action;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.forum_name);
            info = view.findViewById(R.id.forum_info);
            action = view.findViewById(R.id.forum_action);
        }
    }
}
