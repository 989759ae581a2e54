package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** The day over the new cars coming on the market that day. */
public class NewCarDateViewProvider extends ItemViewProvider<NewCarDateViewProvider.DateHeaderItem, NewCarDateViewProvider.Holder> {

    public static class DateHeaderItem {
        final String name;

        public DateHeaderItem(String name) {
            this.name = name;
        }
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding / 2);
        view.setTextColor(0xFF666666);
        view.setBackgroundColor(0xFFF4F5F6);
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull DateHeaderItem item) {
        holder.text.setText(item.name);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
