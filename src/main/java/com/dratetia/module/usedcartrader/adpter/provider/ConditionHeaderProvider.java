package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.ConditionItem;

/** A condition: its name over its values; a tap ticks a value or unticks it. */
public class ConditionHeaderProvider extends ItemViewBinder<ConditionItem, ConditionHeaderProvider.Holder> {

    private final int columns;

    public ConditionHeaderProvider() {
        this(3);
    }

    protected ConditionHeaderProvider(int columns) {
        this.columns = columns;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view, columns);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull ConditionItem item) {
        holder.title.setText(item.condition_info == null ? null : item.condition_info.condition_name);
        holder.values.removeAllViews();
        if (item.condition_list == null) {
            return;
        }
        int padding = (int) (8 * holder.itemView.getResources().getDisplayMetrics().density);
        for (ConditionItem.ConditionValue value : item.condition_list) {
            TextView view = new TextView(holder.itemView.getContext());
            view.setText(value.name);
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(ContextCompat.getColorStateList(view.getContext(), R.color.bj_tag_text));
            view.setSelected(value.isPreChecked);
            view.setOnClickListener(v -> {
                value.isPreChecked = !value.isPreChecked;
                v.setSelected(value.isPreChecked);
            });
            holder.values.addView(view);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final GridLayout values;

        Holder(LinearLayout view, int columns) {
            super(view);
            int padding = (int) (12 * view.getResources().getDisplayMetrics().density);
            title = new TextView(view.getContext());
            title.setPadding(padding, padding, padding, 0);
            values = new GridLayout(view.getContext());
            values.setColumnCount(columns);
            values.setPadding(padding / 2, 0, padding / 2, 0);
            view.addView(title);
            view.addView(values);
        }
    }
}
