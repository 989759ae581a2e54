package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** The title of the loan platforms, with its description. */
public class TitleProvider extends ItemViewProvider<TitleProvider.TitleItem, TitleProvider.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding / 2);
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull TitleItem item) {
        holder.text.setText(item.desc == null ? item.title : item.title + "\n" + item.desc);
    }

    public static class TitleItem {
        final String title;
        final String desc;

        public TitleItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
