/*
 * Builds a vertical list of picture views, each optionally followed by a rich-text caption, from
 * one of three kinds of image list, and opens a photo viewer through the courier client when a
 * picture is tapped. Each show method clears the old children and works out a display size for
 * each image from stored, looked-up or fallback dimensions. It sizes an image view to the display
 * width minus dip2px(32) and starts a bitmap load into a ViewBitmapTarget. That target refits the
 * view's layout height to the loaded bitmap's aspect ratio. The click handlers turn the shown list
 * into JSON and pass it to the viewer with the tapped position.
 */
package com.dratetia.libraries.clcommunity.widget.picture;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RestrictTo;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.utils.BadgeLoader;
import com.dratetia.libraries.clcommunity.utils.ImageDefaults;
import com.dratetia.libraries.clcommunity.utils.ImageSize;
import com.dratetia.libraries.clcommunity.utils.VideoUtils;
import com.dratetia.libraries.clcommunity.utils.VoteTypeUtils;
import com.dratetia.libraries.clcommunity.widget.CustomGibImageView;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.cldata.GsonHelper;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;
import com.dratetia.support.clutils.utils.DipUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.branonex.libries.send.model.TopicImageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ForumPicView extends LinearLayout {

    /**
     * Obtained once per view at construction; each open method checks it for null and does nothing
     * if it is.
     */
    AppCourierClient courierClient = Courier.getInstance().create(AppCourierClient.class);
    /**
     * Upper bound in pixels handed to VideoUtils.calculateSize as the height of the box each image
     * is fitted into; the width of that box is contentWidth.
     */
    private int maxImageHeight = 900;

    public ForumPicView(Context context) {
        super(context);
        init();
    }

    public ForumPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ForumPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ForumPicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shows forum images and their descriptions; atSpan, when non-empty, is a JSON object of
     * string keys to string values handed to each caption's setAtSpan. A null or empty list only
     * hides the view and leaves any earlier children in place.
     */
    public void showImages(List<ImageModel> imageModels, String atSpan){
        if (imageModels != null && imageModels.size() > 0) {
            // The copy is shallow, so the width, height and thumb written below land on the
            // caller's ImageModel objects; the click listeners capture this copy, not the caller's
            // list.
            final List<ImageModel> models = new ArrayList<ImageModel>(imageModels);
            if (getChildCount() > 0) {
                // Removing the old children first keeps repeated calls from stacking images.
                removeAllViews();
            }
            setVisibility(VISIBLE);
            // Available width, shared by every image: for a 1080px screen where dip2px(32) gives
            // 96, contentWidth is 984.
            int contentWidth = getContext().getResources().getDisplayMetrics().widthPixels - DipUtils.dip2px(16 * 2);
            CustomGibImageView imageView;
            for (int i = 0; i < models.size(); i++) {
                ImageModel imageModel = models.get(i);
                ImageSize imageSize;
                // Sizes are looked up only when either one is missing, and the result is written
                // back as strings. When the lookup gives an empty size, a 4:3 box of the content
                // width is used, e.g. 984 by 738.
                if (imageModel.width == null || imageModel.height == null) {
                    ImageSize size = VideoUtils.getImageSize(imageModel.getUrl());
                    if (!size.isEmpty()) {
                        imageModel.width = String.valueOf(size.width);
                        imageModel.height = String.valueOf(size.height);
                    } else {
                        imageModel.width = String.valueOf(contentWidth);
                        imageModel.height = String.valueOf(contentWidth * 3 / 4);
                    }
                }
                // The stored strings are parsed back to ints, and the image size is fitted against
                // a box of contentWidth by maxImageHeight.
                imageSize = VideoUtils.calculateSize(getContext(), new ImageSize(contentWidth, maxImageHeight), new ImageSize(VoteTypeUtils.parseInt(imageModel.width), VoteTypeUtils.parseInt(imageModel.height)));
                imageView = new CustomGibImageView(getContext());

                // Scales the fitted size to the full content width, keeping its aspect ratio, with
                // integer division: a fitted 492 by 300 at contentWidth 984 gives height 600.
                int height = imageSize.height * contentWidth / imageSize.width;
                LinearLayout.LayoutParams params = new LayoutParams(contentWidth, height);
                // Only images after the first get a 10dp gap above them; captions always get one.
                if (i != 0) {
                    params.topMargin = DipUtils.dip2px(10);
                }
                imageView.setLayoutParams(params);
                // The thumb URL is built from the fitted size and stored on the model, so it is
                // also part of the JSON sent to the viewer on click.
                imageModel.thumb = VideoUtils.buildThumbUrl(imageSize, imageModel.url, 1);
                // Requests a bitmap of contentWidth by height into a target that holds the view
                // weakly; the target later resets the layout height from the bitmap's own aspect
                // ratio.
                ImageLoader.displayImage(getContext(),
                        new ImageConfig.Builder().url(imageModel.thumb).into(new
                                ViewBitmapTarget(new ImageSize(contentWidth, height), imageView)).asBitmap()
                                .dontAnimate().placeholder(ImageDefaults.placeholder).build());
                // The GIF flag is read from the full URL, not the thumb.
                if(BadgeLoader.isGif(imageModel.url)){
                    imageView.setShowGif(true);
                }else{
                    imageView.setShowGif(false);
                }
                final int finalI = i;
                // finalI freezes the loop index so each listener opens the viewer at its own
                // picture.
                imageView.setOnClickListener(v -> openPhotoActivity((ArrayList) models, finalI, v));
                addView(imageView);
                if(!TextUtils.isEmpty(imageModel.description)){
                    RichTextView textView = new RichTextView(getContext());
                    ((RichTextView)textView).setLinkUrlStyle(2);
                    textView.setTextColor(getResources().getColor(R.color.clcom_black));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.g_text_size_large));
                    textView.setLineSpacing(0, 1.5f);
                    textView.setIncludeFontPadding(false);
                    if(!TextUtils.isEmpty(atSpan)){
                        Gson gson = GsonHelper.getGsonInstance();
                        // The atSpan JSON is parsed again for every caption; Gson throws on
                        // malformed JSON, and that exception leaves this method with only the
                        // views added so far.
                        Map<String,String> atSpans = gson.fromJson(atSpan, new TypeToken<Map<String, String>> (){}.getType());
                        ((RichTextView) textView).setAtSpan(atSpans);
                    }
                    ((RichTextView) textView).setText(imageModel.description);
                    LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.topMargin = DipUtils.dip2px(10);
                    addView(textView, param);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 打开帖子详情附带的图片
     */
    private void openPhotoActivity(ArrayList<ImageModel> models, int position, View view) {
        if (courierClient != null) {
            // Serializes the whole shown list, including the sizes and thumbs filled in by
            // showImages, and opens the viewer at position, the index of the tapped image in that
            // list.
            String json = new Gson().toJson(models);
            courierClient.enterForumShowPhotoActivity(view.getContext(), json, position);
        }
    }

    /**
     * Same layout as showImages, but for topic images that may point to a remote URL or a local
     * file path; nothing is written back to the models.
     */
    public void showTopicImages(List<TopicImageModel> imageModels, String atSpan) {
        if (imageModels != null && imageModels.size() > 0) {
            final List<TopicImageModel> models = new ArrayList<TopicImageModel>(imageModels);
            if (getChildCount() > 0) {
                removeAllViews();
            }
            setVisibility(VISIBLE);
            int contentWidth = getContext().getResources().getDisplayMetrics().widthPixels - DipUtils.dip2px(16 * 2);
            CustomGibImageView imageView;
            for (int i = 0; i < models.size(); i++) {
                TopicImageModel imageModel = models.get(i);
                ImageSize imageSize;
                String url = imageModel.getUrl();
                int width;
                int height;
                // A non-empty URL that VideoUtils accepts is sized by lookup; anything else is
                // treated as a local file, and its path becomes the load source.
                if (!TextUtils.isEmpty(url) && VideoUtils.isValidUrl(url)) {
                    ImageSize size = VideoUtils.getImageSize(url);
                    if (!size.isEmpty()) {
                        width = size.width;
                        height = size.height;
                    } else {
                        width = contentWidth;
                        height = contentWidth * 3 / 4;
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds makes decodeFile read only the size, filling outWidth and
                    // outHeight without allocating pixels; a file with no readable size fails the
                    // > 0 check and gets the 4:3 fallback.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageModel.getPath(), options);
                    url = imageModel.getPath();
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        width = options.outWidth;
                        height = options.outHeight;
                    } else {
                        width = contentWidth;
                        height = contentWidth * 3 / 4;
                    }

                }
                imageSize = VideoUtils.calculateSize(getContext(), new ImageSize(contentWidth, maxImageHeight), new ImageSize(width, height));
                imageView = new CustomGibImageView(getContext());
                height = imageSize.height * contentWidth / imageSize.width;
                LinearLayout.LayoutParams params = new LayoutParams(contentWidth, height);
                if (i != 0) {
                    params.topMargin = DipUtils.dip2px(10);
                }
                imageView.setLayoutParams(params);
                // Unlike showImages, no thumb URL is built: the source is loaded directly and
                // decoded at the fitted size, while the layout width stays contentWidth.
                ImageLoader.displayImage(getContext(),
                        new ImageConfig.Builder()
                                .url(url)
                                .into(new ViewBitmapTarget(new ImageSize(contentWidth, height), imageView, imageSize)).asBitmap()
                                .dontAnimate().placeholder(ImageDefaults.placeholder).build());
                // The GIF check uses the URL even when the image came from a local path.
                if (BadgeLoader.isGif(imageModel.getUrl())) {
                    imageView.setShowGif(true);
                } else {
                    imageView.setShowGif(false);
                }
                final int finalI = i;
                imageView.setOnClickListener(v -> openTopicPhotoActivity((ArrayList) models, finalI, v));
                addView(imageView);
                if (!TextUtils.isEmpty(imageModel.getDescribe())) {
                    RichTextView textView = new RichTextView(getContext());
                    ((RichTextView) textView).setLinkUrlStyle(2);
                    textView.setTextColor(getResources().getColor(R.color.clcom_black));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.g_text_size_large));
                    textView.setLineSpacing(0, 1.5f);
                    textView.setIncludeFontPadding(false);
                    if (!TextUtils.isEmpty(atSpan)) {
                        Gson gson = GsonHelper.getGsonInstance();
                        Map<String, String> atSpans = gson.fromJson(atSpan, new TypeToken<Map<String, String>>() {
                        }.getType());
                        ((RichTextView) textView).setAtSpan(atSpans);
                    }
                    ((RichTextView) textView).setText(imageModel.getDescribe());
                    LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.topMargin = DipUtils.dip2px(10);
                    addView(textView, param);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }
    /**
     * 打开帖子详情附带的图片
     */
    private void openTopicPhotoActivity(ArrayList<TopicImageModel> models, int position, View view) {
        if (courierClient != null) {
            // Each topic model maps to exactly one ImageModel, so the tapped position indexes the
            // new list unchanged.
            List<ImageModel> imageModels = new ArrayList<>();
            for(TopicImageModel tiModel : models){
                ImageModel iModel = new ImageModel();
                // Only the valid URL, or else the path, is carried over, as the url of each
                // ImageModel. Width, height and description stay unset.
                String tiUrl = tiModel.getUrl();
                iModel.url = !TextUtils.isEmpty(tiUrl) && VideoUtils.isValidUrl(tiUrl) ? tiUrl : tiModel.getPath();
                imageModels.add(iModel);
            }
            String json = new Gson().toJson(imageModels);
            courierClient.enterForumShowPhotoActivity(view.getContext(), json, position);
        }
    }
    /**
     * Works like showImages without atSpan: entries with an empty URL get no image view but still
     * get their caption, shown in a different text colour.
     */
    public void showImageModels(List<ImageModel> imageModels){
        if (imageModels != null && imageModels.size() > 0) {
            final List<ImageModel> models = new ArrayList<ImageModel>(imageModels);
            if (getChildCount() > 0) {
                removeAllViews();
            }
            setVisibility(VISIBLE);
            int contentWidth = getContext().getResources().getDisplayMetrics().widthPixels - DipUtils.dip2px(16 * 2);
            CustomGibImageView imageView;
            for (int i = 0; i < models.size(); i++) {
                ImageModel imageModel = models.get(i);
                if(!TextUtils.isEmpty(imageModel.getUrl())){
                    ImageSize imageSize;
                    if (imageModel.width == null || imageModel.height == null) {
                        ImageSize size = VideoUtils.getImageSize(imageModel.getUrl());
                        if (!size.isEmpty()) {
                            imageModel.width = String.valueOf(size.width);
                            imageModel.height = String.valueOf(size.height);
                        } else {
                            imageModel.width = String.valueOf(contentWidth);
                            imageModel.height = String.valueOf(contentWidth * 3 / 4);
                        }
                    }
                    imageSize = VideoUtils.calculateSize(getContext(), new ImageSize(contentWidth, maxImageHeight), new ImageSize(VoteTypeUtils.parseInt(imageModel.width), VoteTypeUtils.parseInt(imageModel.height)));
                    imageView = new CustomGibImageView(getContext());

                    int height = imageSize.height * contentWidth / imageSize.width;
                    LinearLayout.LayoutParams params = new LayoutParams(contentWidth, height);
                    if (i != 0) {
                        params.topMargin = DipUtils.dip2px(10);
                    }
                    imageView.setLayoutParams(params);
                    imageModel.thumb = VideoUtils.buildThumbUrl(imageSize, imageModel.url, 1);
                    ImageLoader.displayImage(getContext(),
                            new ImageConfig.Builder().url(imageModel.thumb).into(new
                                    ViewBitmapTarget(new ImageSize(contentWidth, height),
                                    imageView)).asBitmap().dontAnimate().placeholder
                                    (ImageDefaults.placeholder).build());
                    if(BadgeLoader.isGif(imageModel.url)){
                        imageView.setShowGif(true);
                    }else{
                        imageView.setShowGif(false);
                    }
                    final ImageModel finalI = imageModel;
                    // The listener captures the model rather than the loop index, because skipped
                    // entries make loop indices differ from positions in the viewer list; it
                    // passes the method's imageModels argument rather than the copy.
                    imageView.setOnClickListener(v -> openPhotoActivityForModel(imageModels, finalI, v));
                    addView(imageView);
                }
                if(!TextUtils.isEmpty(imageModel.description)){
                    RichTextView textView = new RichTextView(getContext());
                    ((RichTextView)textView).setLinkUrlStyle(2);
                    textView.setTextColor(getResources().getColor(R.color.forum_contet_font_color));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.g_text_size_large));
                    textView.setLineSpacing(0, 1.5f);
                    textView.setIncludeFontPadding(false);
                    ((RichTextView) textView).setText(imageModel.description);
                    LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.topMargin = DipUtils.dip2px(10);
                    addView(textView, param);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void openPhotoActivityForModel(List<ImageModel> imageModels, ImageModel model, View view) {
        if (courierClient != null) {
            // Drops entries whose url is empty, since showImageModels gave them no picture: with
            // [A without url, B, C], tapping C gives the filtered list [B, C] and position 1, not
            // loop index 2.
            List<ImageModel> newImageModels = CollectionsKt.filterNot(imageModels, (imageModel) -> ForumPicView.isUrlEmpty(imageModel));

            // When every entry has an empty url, nothing is opened.
            if(!newImageModels.isEmpty()) {
                String json = new Gson().toJson(newImageModels);
                // The position comes from equals() lookup in the list returned by filterNot, so it is -1
                // if the clicked model is not in that list.
                int position = newImageModels.indexOf(model);
                courierClient.enterForumShowPhotoActivity(view.getContext(), json, position);
            }
        }
    }

    private static Boolean isUrlEmpty(ImageModel imageModel) {
        return TextUtils.isEmpty(imageModel.url);
    }

    private void init() {

    }

    /**
     * Glide target that writes placeholders and the loaded bitmap into an ImageView reached
     * through a WeakReference, so a pending load does not keep the view reachable; once the view
     * is collected, each callback does nothing. size is the layout box whose width the bitmap is
     * fitted to.
     */
    private static class ViewBitmapTarget extends SimpleTarget {

        private WeakReference<ImageView> imageViewRef;
        private ImageSize size;

        @Override
        public void onResourceReady(Object resource, GlideAnimation transition) {
            // The cast matches the asBitmap() call each request in this class makes on its
            // ImageConfig builder.
            setBitmap((Bitmap) resource, transition);
        }

        /**
         * The super call sets the size Glide decodes to, here the fitted image size, which is kept
         * apart from the layout box stored in size.
         */
        ViewBitmapTarget(ImageSize targetDrawableSize, ImageView imageView, ImageSize imageSize) {
            super(imageSize.width, imageSize.height);
            this.size = targetDrawableSize;
            this.imageViewRef = new WeakReference<>(imageView);
        }

        /**
         * Decode size and layout box are the same here.
         */
        ViewBitmapTarget(ImageSize targetDrawableSize, ImageView imageView) {
            super(targetDrawableSize.width, targetDrawableSize.height);
            this.size = targetDrawableSize;
            this.imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            setPlaceholder(placeholder);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            setPlaceholder(errorDrawable);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            setPlaceholder(placeholder);
        }

        private void setPlaceholder(Drawable drawable) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }

        public void setBitmap(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
            // A null bitmap leaves the current placeholder showing.
            if (resource == null) {
                return;
            }
            int bitmapWidth = resource.getWidth();
            int bitmapHeight = resource.getHeight();
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                resizeLayout(params, bitmapWidth, bitmapHeight);
                imageView.setImageBitmap(resource);
            }
        }

        /**
         * Mutates the view's existing LayoutParams: width becomes size.width and height follows
         * the bitmap's aspect ratio, e.g. width 984 with a 500 by 250 bitmap gives 492.
         */
        private void resizeLayout(ViewGroup.LayoutParams params, int bitmapWidth, int bitmapHeight) {
            params.width = size.width;
            params.height = size.width * bitmapHeight / bitmapWidth;
        }

    }
}
