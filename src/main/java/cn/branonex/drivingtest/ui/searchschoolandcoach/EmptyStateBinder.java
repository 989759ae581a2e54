package cn.branonex.drivingtest.ui.searchschoolandcoach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;

import cn.branonex.drivingtest.R;

/**
 * The empty-search row: emptyType says what found nothing (1 schools, 2 coaches, 3 both).
 */
public class EmptyStateBinder extends ItemViewBinder<EmptyStateItem, EmptyStateBinder.ViewHolder> {

    public int emptyType;

    public EmptyStateBinder(Context context) {
    }

    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_school_coach_empty, parent, false));
    }

    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EmptyStateItem item) {
        holder.textView.setText(emptyType == 1 ? "没有找到相关驾校" : emptyType == 2 ? "没有找到相关教练" : "没有找到相关驾校和教练");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.search_empty_text);
        }
    }
}
