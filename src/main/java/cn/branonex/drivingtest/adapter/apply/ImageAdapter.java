package cn.branonex.drivingtest.adapter.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.image.ImageModelType;
import cn.branonex.drivingtest.utils.ImageLoader2;

/** A strip of pictures; the last may be a "more" picture. Taps go to the listener with the position. */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final List<ImageModel> images;
    private final Context context;
    private OnItemClickListener listener;

    public ImageAdapter(List<ImageModel> images, Context context) {
        this.images = images;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.part_d_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageModel item = images.get(position);
        ImageLoader2.displayImage(item.getUrl(), holder.image);
        holder.more.setVisibility(item.getType() == ImageModelType.MORE ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View more;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            more = itemView.findViewById(R.id.item_image_more);
        }
    }
}
