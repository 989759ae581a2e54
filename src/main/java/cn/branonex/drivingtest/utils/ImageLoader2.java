package cn.branonex.drivingtest.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cn.branonex.drivingtest.app.JKApplication;

/**
 * Image display through Universal Image Loader, set up on first use if the application did not
 * set it up already.
 */
public class ImageLoader2 {

    public static void displayImage(String url, ImageView view) {
        loader().displayImage(url, view, ImageOptionsFactory.getDefaultOptions());
    }

    public static void displayImage(String url, ImageView view, boolean cacheInMemory, boolean cacheOnDisk,
                                    ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).build();
        loader().displayImage(url, view, options, listener);
    }

    /** As above, showing {@code defaultRes} while loading, for an empty URL and on failure. */
    public static void displayImage(String url, ImageView view, boolean cacheInMemory, boolean cacheOnDisk,
                                    int defaultRes, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
                .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                .build();
        loader().displayImage(url, view, options, listener);
    }

    /** Same as {@link #displayImage(String, ImageView)}. */
    public static void display(String url, ImageView view) {
        displayImage(url, view);
    }

    /** Same as {@link #displayImage(String, ImageView, boolean, boolean, ImageLoadingListener)}. */
    public static void display(String url, ImageView view, boolean cacheInMemory, boolean cacheOnDisk,
                               ImageLoadingListener listener) {
        displayImage(url, view, cacheInMemory, cacheOnDisk, listener);
    }

    public static void display(String url, ImageView view, boolean cacheInMemory, boolean cacheOnDisk,
                               int defaultRes, ImageLoadingListener listener) {
        displayImage(url, view, cacheInMemory, cacheOnDisk, defaultRes, listener);
    }

    private static ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            synchronized (ImageLoader2.class) {
                if (!loader.isInited()) {
                    loader.init(ImageLoaderConfiguration.createDefault(JKApplication.instance()));
                }
            }
        }
        return loader;
    }
}
