package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.model.LoanResult;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** "查看更多": stands for the folded platforms; tapping it unfolds them. */
public class FoldProvider extends ItemViewProvider<FoldProvider.FoldItem, FoldProvider.Holder> {
    private View.OnClickListener listener;

    public void setOnFoldClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText("查看更多");
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull FoldItem item) {
        holder.itemView.setOnClickListener(v -> {
            item.loanResult.isFold = false;
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public static class FoldItem {
        final LoanResult loanResult;

        public FoldItem(LoanResult loanResult) {
            this.loanResult = loanResult;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
