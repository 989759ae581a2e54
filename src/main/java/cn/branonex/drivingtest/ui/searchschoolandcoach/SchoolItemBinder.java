package cn.branonex.drivingtest.ui.searchschoolandcoach;

import android.content.Context;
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

    public SchoolItemBinder(Context context) {
        this.context = context;
    }

    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_ui2_school, parent, false));
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final School item) {
        holder.nameView.setText(item.getName());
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
