package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.chelunhui.SubForumHeadModel;
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.SubForumAdapter;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** The head row of a category's list: the whole category's forum; a tap reports it to the callback. */
public class SubForumHeadProvider extends ItemViewProvider<SubForumHeadModel, ForumProvider.Holder> {
    private final SubForumAdapter.Callback callback;

    public SubForumHeadProvider(SubForumAdapter.Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ForumProvider.Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ForumProvider.Holder(inflater.inflate(R.layout.clcom_row_forum, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ForumProvider.Holder holder, @NonNull SubForumHeadModel head) {
        ForumProvider.bindForum(holder, head.forum, false);
        holder.name.setText(holder.itemView.getContext().getString(R.string.clcom_sub_forum_head, head.forum.name));
        holder.itemView.setOnClickListener(v -> callback.onForumSelected(head.forum.fid, head.forum.name, head.forum.car_type));
    }
}
