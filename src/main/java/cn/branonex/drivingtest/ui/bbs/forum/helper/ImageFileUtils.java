package cn.branonex.drivingtest.ui.bbs.forum.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.forum.ImageSize;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lays out the pictures of a forum post: one picture shows alone at its own proportions (fitted
 * to at most the available width), two or more show as square thumbnails in the 3-column grid.
 */
public final class ImageFileUtils {
    private static final int COLUMNS = 3;

    private ImageFileUtils() {
    }

    /**
     * @param width the width available to the pictures, in pixels
     */
    public static void showImages(ImageView imageView, GridView gridView, List<ImageModel> images, int width) {
        if (images == null || images.isEmpty()) {
            imageView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            return;
        }
        Context context = imageView.getContext();
        if (images.size() == 1) {
            gridView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageModel image = images.get(0);
            ImageSize size = singleSize(context, image, width);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = size.width;
            params.height = size.height;
            imageView.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(ImageUrlBuilder.getThumbUrl(size, image.getUrl(), 1),
                    imageView, ImageOptionsFactory.getDefaultOptions());
            return;
        }
        imageView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        int spacing = DensityUtils.dip2px(context, 5);
        int cell = width > 0 ? (width - spacing * (COLUMNS - 1)) / COLUMNS : DensityUtils.dip2px(context, 100);
        // Two pictures keep two columns, so they are not spread over the width of three.
        int columns = images.size() == 2 || images.size() == 4 ? 2 : COLUMNS;
        gridView.setNumColumns(columns);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (params != null) {
            params.width = cell * columns + spacing * (columns - 1);
            gridView.setLayoutParams(params);
        }
        gridView.setAdapter(new ThumbAdapter(images, cell));
    }

    /** The single picture's box: its own ratio when known, else a square; never wider than width. */
    private static ImageSize singleSize(Context context, ImageModel image, int width) {
        int side = DensityUtils.dip2px(context, 160);
        int w = parse(image.getWidth());
        int h = parse(image.getHeight());
        ImageSize size;
        if (w > 0 && h > 0) {
            float scale = Math.min(1f, (float) side / Math.max(w, h));
            size = new ImageSize(Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)));
        } else {
            size = new ImageSize(side, side);
        }
        if (width > 0 && size.width > width) {
            size = new ImageSize(width, Math.round(size.height * (float) width / size.width));
        }
        return ImageUrlBuilder.fitSize(context, size);
    }

    private static int parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final class ThumbAdapter extends BaseAdapter {
        private final List<ImageModel> images;
        private final int cell;

        ThumbAdapter(List<ImageModel> images, int cell) {
            this.images = images;
            this.cell = cell;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageModel getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(parent.getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            ImageModel image = getItem(position);
            String thumb = TextUtils.isEmpty(image.getThumb())
                    ? ImageUrlBuilder.getThumbUrl(new ImageSize(cell, cell), image.getUrl(), 1) : image.getThumb();
            ImageLoader.getInstance().displayImage(thumb, view, ImageOptionsFactory.getDefaultOptions());
            return view;
        }
    }
}
