package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** Empty room at the end of the list. */
public class SpacerProvider extends ItemViewProvider<SpacerProvider.SpacerItem, SpacerProvider.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (24 * parent.getResources().getDisplayMetrics().density)));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull SpacerItem item) {
    }

    public static class SpacerItem {
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
