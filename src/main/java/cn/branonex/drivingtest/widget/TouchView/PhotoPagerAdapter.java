package cn.branonex.drivingtest.widget.TouchView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import cn.branonex.drivingtest.utils.ImageLoader2;

/** One picture (by URL) a page, fitted to the page. */
public class PhotoPagerAdapter extends PagerAdapter {

    /** Told the page shown. */
    public interface OnPageListener {
        void onPageShown(int position);
    }

    private final Context context;
    private final List<String> urls;
    private OnPageListener listener;

    public PhotoPagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    public void setOnPageListener(OnPageListener listener) {
        this.listener = listener;
    }

    void pageShown(int position) {
        if (listener != null) {
            listener.onPageShown(position);
        }
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader2.displayImage(urls.get(position), view);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
