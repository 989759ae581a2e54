package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.chelunhui.Forum;
import com.dratetia.libraries.clcommunity.widget.StickyListSideBar;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's forum list: each section (a letter and its forums) is a pinned letter row followed by
 * its forum rows; the side bar jumps to a letter's row.
 */
public class ForumSectionAdapter extends BaseAdapter
        implements PinnedSectionListView.PinnedSectionListAdapter, StickyListSideBar.SectionIndexer {

    public interface OnForumClickListener {
        void onForumClick(Forum forum);
    }

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_FORUM = 1;

    private final LayoutInflater inflater;
    private final List<Pair<String, List<Forum>>> data = new ArrayList<>();
    private OnForumClickListener onForumClick;

    public ForumSectionAdapter(Context context, PinnedSectionListView listView) {
        inflater = LayoutInflater.from(context);
    }

    public List<Pair<String, List<Forum>>> getData() {
        return data;
    }

    public void clear() {
        data.clear();
    }

    public void setOnForumClick(OnForumClickListener onForumClick) {
        this.onForumClick = onForumClick;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Pair<String, List<Forum>> section : data) {
            count += 1 + section.second.size();
        }
        return count;
    }

    /** The section's letter (a String) or a Forum. */
    @Override
    public Object getItem(int position) {
        for (Pair<String, List<Forum>> section : data) {
            if (position == 0) {
                return section.first;
            }
            position--;
            if (position < section.second.size()) {
                return section.second.get(position);
            }
            position -= section.second.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof Forum ? TYPE_FORUM : TYPE_SECTION;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public int getPositionForSection(char section) {
        int position = 0;
        for (Pair<String, List<Forum>> s : data) {
            if (s.first.equalsIgnoreCase(String.valueOf(section))) {
                return position;
            }
            position += 1 + s.second.size();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (!(item instanceof Forum)) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.clcom_row_forum_section, parent, false);
            }
            ((TextView) convertView).setText(((String) item).toUpperCase());
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.clcom_row_forum_group, parent, false);
        }
        Forum forum = (Forum) item;
        ((TextView) convertView.findViewById(R.id.forum_group_name)).setText(forum.getName());
        ((TextView) convertView.findViewById(R.id.forum_group_count)).setText(forum.getForum_count() + " 个车轮会");
        convertView.setOnClickListener(v -> {
            if (onForumClick != null) {
                onForumClick.onForumClick(forum);
            }
        });
        return convertView;
    }
}
