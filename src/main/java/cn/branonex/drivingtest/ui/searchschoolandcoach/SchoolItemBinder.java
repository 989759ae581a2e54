package cn.branonex.drivingtest.ui.searchschoolandcoach;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;

/**
 * Row of a driving school in the school and consultation-result lists: its name; schools that
 * take sign-ups in the app are marked. A tap opens the school's page.
 */
public class SchoolItemBinder extends ItemViewBinder<School, SchoolItemBinder.ViewHolder> {

    private final Context context;
    private String searchKey;

    public SchoolItemBinder(Context context) {
        this.context = context;
    }

    /** The searched words, marked in the names shown. */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /** The text with each place the key stands in it coloured. */
    static CharSequence highlight(String text, String key) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (!TextUtils.isEmpty(key)) {
            for (int i = span.toString().indexOf(key); i >= 0; i = span.toString().indexOf(key, i + key.length())) {
                span.setSpan(new ForegroundColorSpan(Color.rgb(0xFF, 0x6A, 0x00)), i, i + key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_ui2_school, parent, false));
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final School item) {
        holder.nameView.setText(highlight(item.getName(), searchKey));
        holder.markView.setVisibility(item.getMode() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v ->
                SchoolDetailActivity.enter(context, item.getId(), "school_list", "", item.getName()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView markView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.ui2_school_name);
            markView = itemView.findViewById(R.id.ui2_school_mark);
        }
    }
}
