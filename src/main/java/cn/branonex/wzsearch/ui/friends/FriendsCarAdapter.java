package cn.branonex.wzsearch.ui.friends;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import cn.branonex.drivingtest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends screen's list. The first registeredCount contacts have an account and come under
 * one header; the others come under their index letter. Friends who named their car show it,
 * friends who did not get "提醒", other contacts get "邀请". In selection mode a row is just
 * picked. While searching all matches come under one header.
 * The side bar finds a letter's first row through {@link SectionIndexer}.
 */
public class FriendsCarAdapter extends RecyclerView.Adapter<FriendsCarAdapter.ItemHolder>
        implements StickyRecyclerHeadersAdapter<FriendsCarAdapter.HeaderHolder>, SectionIndexer {

    public interface ItemClickListener {
        void invite(ContactsModel item);

        void onRemind(String uid);

        void onClick(ContactsModel contacts);
    }

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private static final long HEADER_REGISTERED = 0;

    private final Context context;
    private final boolean selectMode;
    private final List<ContactsModel> items = new ArrayList<>();
    private int registeredCount;
    private boolean searching;
    private ItemClickListener listener;

    public FriendsCarAdapter(Context context, boolean selectMode) {
        this.context = context;
        this.selectMode = selectMode;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setRegisteredCount(int registeredCount) {
        this.registeredCount = registeredCount;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public void clear() {
        items.clear();
    }

    public void addAll(List<ContactsModel> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static String letterOf(ContactsModel item) {
        String letter = item.letter;
        if (!TextUtils.isEmpty(letter)) {
            char c = Character.toUpperCase(letter.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_friends_car, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final ContactsModel item = items.get(position);
        holder.nameView.setText(TextUtils.isEmpty(item.name) ? item.nick : item.name);
        holder.actionView.setOnClickListener(null);
        if (selectMode) {
            holder.descView.setText(item.phone);
            holder.actionView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(item);
                }
            });
            return;
        }
        holder.itemView.setOnClickListener(null);
        holder.actionView.setVisibility(View.VISIBLE);
        if (item.isRegistered()) {
            holder.descView.setText(TextUtils.isEmpty(item.nick) ? item.phone : item.nick);
            if (!TextUtils.isEmpty(item.carName)) {
                holder.actionView.setText(item.carName);
                holder.actionView.setEnabled(false);
            } else {
                holder.actionView.setText(R.string.ui2_friend_remind);
                holder.actionView.setEnabled(true);
                holder.actionView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onRemind(item.uid);
                    }
                });
            }
        } else {
            holder.descView.setText(item.phone);
            holder.actionView.setText(R.string.ui2_friend_invite);
            holder.actionView.setEnabled(true);
            holder.actionView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.invite(item);
                }
            });
        }
    }

    @Override
    public long getHeaderId(int position) {
        if (searching || position < registeredCount) {
            return HEADER_REGISTERED;
        }
        return letterOf(items.get(position)).charAt(0);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_friends_car_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        String text;
        if (searching) {
            text = context.getString(R.string.ui2_friend_search_header, registeredCount);
        } else if (position < registeredCount) {
            text = context.getString(R.string.ui2_friend_registered_header, registeredCount);
        } else {
            text = letterOf(items.get(position));
        }
        ((TextView) holder.itemView).setText(text);
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[LETTERS.length()];
        for (int i = 0; i < LETTERS.length(); i++) {
            sections[i] = String.valueOf(LETTERS.charAt(i));
        }
        return sections;
    }

    /** First row of the letter's section (registered friends excluded), or -1 if it has none. */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= LETTERS.length()) {
            return -1;
        }
        String letter = String.valueOf(LETTERS.charAt(sectionIndex));
        for (int i = searching ? items.size() : registeredCount; i < items.size(); i++) {
            if (letter.equals(letterOf(items.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return 0;
        }
        return Math.max(0, LETTERS.indexOf(letterOf(items.get(position))));
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView descView;
        final TextView actionView;

        ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.friends_car_name);
            descView = itemView.findViewById(R.id.friends_car_desc);
            actionView = itemView.findViewById(R.id.friends_car_action);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
