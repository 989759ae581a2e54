package com.dratetia.module.usedcartrader.adpter.provider;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;
import com.dratetia.module.usedcartrader.model.RangeCondition;

/** A range condition: its name and unit over the two ends typed, "low-high" (an empty end is open). */
public class RangeProvider extends ItemViewBinder<RangeCondition, RangeProvider.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull RangeCondition item) {
        holder.item = null;
        holder.title.setText(item.unit == null ? item.name : item.name + "（" + item.unit + "）");
        String range = item.preRange == null ? "0-" : item.preRange;
        int dash = range.indexOf('-');
        String low = dash < 0 ? range : range.substring(0, dash);
        holder.low.setText("0".equals(low) ? "" : low);
        holder.high.setText(dash < 0 ? "" : range.substring(dash + 1));
        holder.item = item;
    }

    static class Holder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextView title;
        final EditText low;
        final EditText high;
        RangeCondition item;

        Holder(LinearLayout view) {
            super(view);
            int padding = (int) (12 * view.getResources().getDisplayMetrics().density);
            title = new TextView(view.getContext());
            title.setPadding(padding, padding, padding, 0);
            view.addView(title);
            LinearLayout ends = new LinearLayout(view.getContext());
            ends.setPadding(padding, 0, padding, 0);
            low = end(ends, "最低");
            TextView to = new TextView(view.getContext());
            to.setText(" - ");
            ends.addView(to);
            high = end(ends, "最高");
            view.addView(ends);
        }

        private EditText end(LinearLayout parent, String hint) {
            EditText edit = new EditText(parent.getContext());
            edit.setHint(hint);
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.addTextChangedListener(this);
            parent.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return edit;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (item != null) {
                String from = low.getText().toString();
                item.preRange = (from.isEmpty() ? "0" : from) + "-" + high.getText().toString();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int before, int count, int after) {
        }
    }
}
