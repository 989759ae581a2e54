package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.forum.ForumItem;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import java.util.List;

/**
 * The forums a car show recommends, side by side in one row (the adapter hands the whole list of
 * {@link ForumItem}s); a forum opens by its link.
 */
public class ForumProvider extends ItemViewProvider<Object, ForumProvider.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.clcom_row_feature_forums, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull Object data) {
        holder.forums.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (ForumItem forum : (List<ForumItem>) data) {
            TextView view = (TextView) inflater.inflate(R.layout.clcom_row_feature_forum, holder.forums, false);
            view.setText(forum.name);
            view.setOnClickListener(v -> v.getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("dratetia://forum/" + forum.fid))));
            holder.forums.addView(view);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout forums;

        Holder(View view) {
            super(view);
            forums = view.findViewById(R.id.clcom_feature_forums);
        }
    }
}
