package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.SubForumAdapter;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** A forum row of a category's list; a tap reports the forum to the list's callback. */
public class SubForumProvider extends ItemViewProvider<ForumModel, ForumProvider.Holder> {
    private final SubForumAdapter.Callback callback;
    private final int handleType;

    public SubForumProvider(SubForumAdapter.Callback callback, int handleType) {
        this.callback = callback;
        this.handleType = handleType;
    }

    @NonNull
    @Override
    protected ForumProvider.Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ForumProvider.Holder(inflater.inflate(R.layout.clcom_row_forum, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ForumProvider.Holder holder, @NonNull ForumModel forum) {
        ForumProvider.bindForum(holder, forum, handleType == 2 || handleType == 3);
        holder.itemView.setOnClickListener(v -> callback.onForumSelected(forum.fid, forum.name, forum.car_type));
    }
}
