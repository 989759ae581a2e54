package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** The loan result's head: the page title, the car asked about and the server's message. */
public class HeaderProvider extends ItemViewProvider<HeaderProvider.HeaderItem, HeaderProvider.Holder> {
    private final String title;

    public HeaderProvider(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.bj_item_ask_result_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull HeaderItem item) {
        holder.title.setText(title);
        holder.carName.setText(item.carName);
        holder.intro.setText(item.intro == null ? "" : Html.fromHtml(item.intro));
        holder.msg.setText(item.msg);
        Glide.with(holder.itemView.getContext()).load(item.carImg).into(holder.carImg);
    }

    public static class HeaderItem {
        final String carName;
        final String carImg;
        final String intro;
        final String msg;

        public HeaderItem(String carName, String carImg, String intro, String msg) {
            this.carName = carName;
            this.carImg = carImg;
            this.intro = intro;
            this.msg = msg;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView carImg;
        final TextView carName;
        final TextView intro;
        final TextView msg;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            carImg = view.findViewById(R.id.iv_car);
            carName = view.findViewById(R.id.tv_car_name);
            intro = view.findViewById(R.id.tv_intro);
            msg = view.findViewById(R.id.tv_msg);
        }
    }
}
