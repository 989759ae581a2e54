/*
 * Shows a horizontal strip of banner images that open their links when tapped, plus an optional
 * last tile that opens a separate "more" link. The extra tile exists only when the list is
 * non-empty and moreLink is set. Every tile is sized from the screen width and the first banner's
 * image size. Every tap goes through handleClick, which logs a statistics event and then asks the
 * courier client to open the URL.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.ActivityBanner;
import com.dratetia.libraries.clcommunity.stat.StatisticsAgent;
import com.dratetia.libraries.clcommunity.utils.ImageLoadOptions;
import com.dratetia.libraries.clcommunity.utils.ImageSize;
import com.dratetia.libraries.clcommunity.utils.ImageSizeUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.image.ImageLoader2;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

public class FriendHuiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ActivityBanner> items;
    private String moreLink;
    /**
     * Looked up once at construction; handleClick ignores taps while it is null.
     */
    AppCourierClient courierClient = Courier.getInstance().getClient(AppCourierClient.class);

    public FriendHuiAdapter(List<ActivityBanner> items, Context context, String moreLink) {
        this.items = items;
        this.context = context;
        this.moreLink = moreLink;
    }

    public void updateData(List<ActivityBanner> items, String moreLink) {
        this.items = items;
        this.moreLink = moreLink;
        // A full refresh is used because both the list and the presence of the more tile can
        // change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the "more" tile.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        // Example: three banners and a more link give four tiles, and the last one, at position 3,
        // is the more tile.
        return items.size() + (TextUtils.isEmpty(moreLink) ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ImageView imageView = (ImageView) holder.itemView;
        // Every tile takes its aspect ratio from the first banner's pic, so all tiles share one
        // height.
        ImageSize imageSize = ImageSizeUtils.parseSize(items.get(0).pic);

        float itemWidth = context.getResources().getDisplayMetrics().widthPixels * 0.8f;
        // On a 1080 px wide screen with a 750x300 image, the width is 864 and the height is 864 /
        // 750 * 300, truncated to 345.
        int itemHeight = (int) (itemWidth / imageSize.width * imageSize.height);

        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) imageView.getLayoutParams();

        // A recycled view keeps its width and margins and only gets the new height; a fresh view
        // gets the width, the height and 10 dp side margins.
        if (params != null) {
            params.height = itemHeight;
        } else {
            int margin = DensityUtils.dp2px(10.0f);
            params = new RecyclerView.LayoutParams((int) itemWidth, itemHeight);
            params.setMargins(margin, 0, margin, 0);
        }

        imageView.setLayoutParams(params);

        // This is tested before indexing items, because the more tile's position equals
        // items.size() and has no banner behind it.
        if (!TextUtils.isEmpty(moreLink) && position == getItemCount() - 1) {
            imageView.setOnClickListener(createClickListener(moreLink, ""));
            imageView.setBackgroundResource(R.drawable.clcom_main_offline_activity_more_bg);
            imageView.setImageResource(R.drawable.clcom_main_offline_activity_more);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            ImageLoader2.load(context, new ImageRequest.ImageRequestBuilder()
                    .url(items.get(position).pic)
                    .into(imageView)
                    .placeholder(ImageLoadOptions.BANNER_PLACEHOLDER)
                    .build());
            // The scale type is set in both branches because a recycled view may last have shown
            // the other kind of tile.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(createClickListener(items.get(position).link, items.get(position).title));
        }
    }

    private View.OnClickListener createClickListener(String link, String title) {
        return view -> handleClick(title, link, view);
    }


    private void handleClick(String title, String link, View view) {
        if (courierClient != null) {
            String shequ = context.getResources().getString(R.string.clcom_stat_shequ);
            // The event uses a string resource as its id and the banner title as its label; the
            // more tile passes an empty title.
            StatisticsAgent.INSTANCE.onEvent(view.getContext(), shequ, title);
            courierClient.openUrl(context, link, title);
        }
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
