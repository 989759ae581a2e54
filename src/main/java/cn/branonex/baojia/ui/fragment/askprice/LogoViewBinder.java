package cn.branonex.baojia.ui.fragment.askprice;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewBinder;

/** The logo of where the dealers' prices come from, under the list. */
public class LogoViewBinder extends ItemViewBinder<LogoViewBinder.LogoItem, LogoViewBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * parent.getResources().getDisplayMetrics().density)));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull LogoItem item) {
        Glide.with(holder.logo.getContext()).load(item.logo).into(holder.logo);
    }

    public static class LogoItem {
        final String logo;

        public LogoItem(String logo) {
            this.logo = logo;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView logo;

        Holder(ImageView view) {
            super(view);
            logo = view;
        }
    }
}
