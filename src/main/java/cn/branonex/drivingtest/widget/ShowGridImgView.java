/*
 * Displays a post's pictures either as one large image or as a three-column grid. Both child views
 * are built once at construction and stacked in this FrameLayout. setImages caps the list at nine,
 * hands both child views to ImageFileUtils.showImages, and then wires clicks that open
 * ForumShowPhotoActivity. showSingleImage instead shows only the image view, sized to a fitted
 * 80dp square and loaded from a thumbnail URL. Either method can be called again on the same
 * instance, and each call replaces the click listeners set before.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.forum.ImageSize;
import cn.branonex.drivingtest.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingtest.ui.bbs.forum.helper.ImageFileUtils;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.widget.bbs.AvoidConflictGridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShowGridImgView extends FrameLayout {

    private AvoidConflictGridView gridView;
    private CustonGifImageView imageView;

    public ShowGridImgView(Context context) {
        super(context);
        initViews();
    }

    public ShowGridImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Uses 5dp spacing in both directions and a transparent selector, so tapped cells show no
     * pressed highlight.
     */
    private AvoidConflictGridView createGridView() {
        AvoidConflictGridView gridView = new AvoidConflictGridView(getContext());
        gridView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(DensityUtils.dip2px(getContext(), 5));
        gridView.setHorizontalSpacing(DensityUtils.dip2px(getContext(), 5));
        return gridView;
    }
    /**
     * CENTER_CROP with adjustViewBounds fills whatever bounds showSingleImage or ImageFileUtils
     * later set, and the 5dp right margin leaves a gap on its right.
     */
    private CustonGifImageView createImageView() {
        CustonGifImageView imageView = new CustonGifImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtils.dip2px(getContext(), 5);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

    /**
     * The image view is added first, so the grid draws above it when both are visible.
     */
    private void initViews() {
        imageView = createImageView();
        gridView = createGridView();
        addView(imageView);
        addView(gridView);
    }

    public void setImages(final List<ImageModel> images, int mWidth, AvoidConflictGridView.OnNoItemClickListener noItemClickListener) {
        // A null or empty list hides the whole widget and returns early, which leaves any earlier
        // click listeners in place.
        if (images == null || images.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        final List<ImageModel> list;
        // subList is a view of the first nine entries of the caller's list; for example, 12 images
        // give indices 0 to 8 for display.
        if (images.size() > 9) {
            list = images.subList(0, 9);
        } else {
            list = images;
        }

        ImageFileUtils.showImages(imageView, gridView, list, mWidth);


        // The click handlers pass the full images list rather than the capped one, so the viewer
        // can page past the ninth picture. Because the grid shows a prefix of that list, a grid
        // position indexes the same picture in the full list.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(v.getContext(), "676_plate_home", "点击查看大图");
                ForumShowPhotoActivity.enter(v.getContext(), images);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventTracker.onEvent(parent.getContext(), "676_plate_home", "点击查看大图");
                ForumShowPhotoActivity.enter(view.getContext(), images, position);
            }
        });
        // Hands the caller's listener straight to the grid, replacing any previous one.
        gridView.setOnNoItemClickListener(noItemClickListener);
    }

    public void showSingleImage(final String imageUrl, int defResId) {
        setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);

        // Starts from an 80dp square and lets fitSize adjust it; the result both sizes the view
        // and selects the thumbnail.
        ImageSize imageSize = new ImageSize(DensityUtils.dip2px(getContext(), 80), DensityUtils.dip2px(getContext(), 80));
        imageSize = ImageUrlBuilder.fitSize(getContext(), imageSize);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageSize.width;
        layoutParams.height = imageSize.height;
        imageView.setLayoutParams(layoutParams);
        // Without a URL the default resource is shown and any earlier click listener is cleared,
        // so tapping does nothing.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(defResId);
            imageView.setOnClickListener(null);
        } else {
            final String thumbUrl = ImageUrlBuilder.getThumbUrl(imageSize, imageUrl, 1);
            ImageLoader.getInstance().displayImage(thumbUrl, imageView, ImageOptionsFactory.getDefaultOptions());
            // Tapping builds a one-item list carrying both the original URL and the thumbnail, so
            // the viewer opens just this picture.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        ArrayList<ImageModel> imgs = new ArrayList<ImageModel>();
                        ImageModel img = new ImageModel();
                        img.setUrl(imageUrl);
                        img.setThumb(thumbUrl);
                        imgs.add(img);
                        ForumShowPhotoActivity.enter(v.getContext(), imgs);
                    }
                }
            });
        }
    }
}
