package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** The line over a rank list saying what it ranks by; in other colours, any one-line text row. */
public class RankTitleViewProvider extends ItemViewProvider<RankTitleViewProvider.TitleItem, RankTitleViewProvider.Holder> {

    public static class TitleItem {
        final String desc;

        public TitleItem(String desc) {
            this.desc = desc;
        }
    }

    private final int textColor;
    private final int background;

    public RankTitleViewProvider() {
        this(0xFF999999, 0);
    }

    /** A row in this text colour, on this background colour (0: none). */
    protected RankTitleViewProvider(int textColor, int background) {
        this.textColor = textColor;
        this.background = background;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding / 2);
        view.setTextColor(textColor);
        if (background != 0) {
            view.setBackgroundColor(background);
        }
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull TitleItem item) {
        holder.text.setText(item.desc);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
