/*
 * Shows a post's images either as a 3-column grid of at most nine images or as one sized
 * thumbnail, inside a frame that holds both views. showImages hands the first nine models to
 * BadgeLoader along with both views and pos, and sets click handlers. Those handlers serialize the
 * full list to JSON and pass it, with a start index, to the courier client's forum photo screen.
 * showSingleImage hides the grid, sizes the single image from an 80dp square and loads a thumbnail
 * URL, and a click opens a one-image list.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.utils.BadgeLoader;
import com.dratetia.libraries.clcommunity.utils.ImageSize;
import com.dratetia.libraries.clcommunity.utils.VideoUtils;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;
import com.dratetia.support.clutils.utils.DipUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出所有的图片
 */
public class ShowGridImgView extends FrameLayout {

    private CustomGifImageView imageView;
    private ImageGridView gridView;
    /**
     * Obtained once per view from the Courier singleton; every click path checks it for null and
     * does nothing when it is absent.
     */
    AppCourierClient courierClient = Courier.getInstance().create(AppCourierClient.class);
    public ShowGridImgView(Context context) {
        super(context);
        initViews();
    }

    public ShowGridImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        imageView = createImageView();
        gridView = createGridView();

        addView(imageView);
        addView(gridView);
    }

    /**
     * Delegates with isHachiko set to false.
     */
    public void showImages(final List<ImageModel> images, int pos, final ImageGridView.ImageGridListener clickListener) {
        showImages(images, pos, false);
    }

    public void showImages(final List<ImageModel> images, int pos, boolean isHachiko) {
        // A null or empty list hides the whole view, including whichever child was shown before.
        if (images == null || images.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        // subList is a view of the caller's list capped at nine entries; with 12 images only the
        // first 9 are bound, but the click handlers below still receive all 12.
        List<ImageModel> temp = images.subList(0, Math.min(images.size(), 9));
        BadgeLoader.bindImages(imageView, gridView, temp, pos, isHachiko);

        imageView.setOnClickListener(v -> onImageClick(images, v));
        gridView.setOnItemClickListener((parent, view, position, id) -> onGridItemClick(images, parent, view, position, id));
    }

    /**
     * Serializes the whole list, not just the bound nine, and opens the viewer at index 0; the
     * list is copied into an ArrayList before Gson sees it.
     */
    private void onImageClick(List images, View v) {

        if (courierClient != null) {
            Gson gson = new Gson();
            List<ImageModel> clImages = new ArrayList<>(images);
            courierClient.enterForumShowPhotoActivity(v.getContext(), gson.toJson(clImages), 0);
        }
    }

    /**
     * Same as onImageClick, but the tapped grid position becomes the viewer's start index.
     */
    private void onGridItemClick(List images, AdapterView<?> parent, View view, int position, long id) {

        if (courierClient != null) {
            Gson gson = new Gson();
            List<ImageModel> clImages = new ArrayList<>(images);
            courierClient.enterForumShowPhotoActivity(view.getContext(), gson.toJson(clImages), position);
        }
    }

    /**
     * Forces this view and the image child visible and hides the grid, so it can follow an earlier
     * showImages call on a recycled view.
     */
    public void showSingleImage(String url, int placeHolder) {
        setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);

        // Both the displayed size and the thumbnail URL come from this fitted size, so the loaded
        // thumbnail matches the view's layout.
        ImageSize targetSize = VideoUtils.fitImageSize(getContext(), new ImageSize(DipUtils.dip2px(80), DipUtils.dip2px(80)));
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = targetSize.width;
        lp.height = targetSize.height;
        imageView.setLayoutParams(lp);

        // With no URL the placeholder resource is shown and any earlier click listener is cleared,
        // so a reused view cannot open a stale image.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolder);
            imageView.setOnClickListener(null);
        } else {
            String thumb = VideoUtils.buildThumbUrl(targetSize, url, 1);
            ImageLoader.displayImage(imageView.getContext(),
                    new ImageConfig.Builder()
                            .url(thumb)
                            .into(imageView)
                            .build());

            imageView.setOnClickListener(v -> openSingleImage(url, thumb, v));
        }
    }

    /**
     * Wraps the original URL and its thumbnail in a single ImageModel, so the viewer opens a
     * one-item list at index 0.
     */
    private void openSingleImage(String url, String thumb, View v) {
        if (!TextUtils.isEmpty(url)) {
            List<ImageModel> images = new ArrayList<>();
            ImageModel image = new ImageModel();
            image.url = url;
            image.thumb = thumb;
            images.add(image);

            if (courierClient != null) {
                Gson gson = new Gson();
                List<ImageModel> clImages = new ArrayList<>(images);
                courierClient.enterForumShowPhotoActivity(v.getContext(), gson.toJson(clImages), 0);
            }
        }
    }

    /**
     * Wrap-content image with a 5dp right margin; the real size is set in showSingleImage.
     */
    private CustomGifImageView createImageView() {
        CustomGifImageView imageView = new CustomGifImageView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DipUtils.dip2px(5);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

    private ImageGridView createGridView() {
        ImageGridView gridView = new ImageGridView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(lp);
        // A ColorDrawable of 0 is fully transparent, so tapped cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(DipUtils.dip2px(5));
        gridView.setHorizontalSpacing(DipUtils.dip2px(5));
        return gridView;
    }
}
