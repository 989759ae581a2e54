package com.dratetia.libraries.clinfo.ui.atlas.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dratetia.libraries.clinfo.model.topic.TopicDetailModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.presenter.InfoAtlasPresenter;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.utils.ImageLoader2;

/** One zoomable picture of the topic a page, above the space of the send bar. */
class ImageAtlasAdapter extends PagerAdapter {

    private final Context context;
    private final int sendHeight;
    private final List<TopicDetailModel.Image> images = new ArrayList<>();
    private final List<PhotoView> shown = new ArrayList<>();
    private boolean dragging;

    ImageAtlasAdapter(Context context, int sendHeight) {
        this.context = context;
        this.sendHeight = sendHeight;
    }

    void setData(TopicDetailModel model, InfoAtlasPresenter presenter) {
        images.clear();
        if (model != null && model.topic != null && model.topic.img != null) {
            images.addAll(model.topic.img);
        }
        notifyDataSetChanged();
    }

    /** While the page is dragged away, a tap on it is no tap on its picture. */
    void setDragging(boolean dragging) {
        this.dragging = dragging;
        for (PhotoView view : shown) {
            view.setClickable(!dragging);
        }
    }

    /** Every page holds a picture: none is a page of text. */
    boolean isTextPage(int position) {
        return position >= images.size();
    }

    /** The pages keep their pictures whichever is shown. */
    void setCurrentPage(int position) {
    }

    void release() {
        shown.clear();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView view = new PhotoView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setPadding(0, 0, 0, sendHeight);
        view.setClickable(!dragging);
        ImageLoader2.displayImage(images.get(position).url, view);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shown.add(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        shown.remove(object);
    }
}
