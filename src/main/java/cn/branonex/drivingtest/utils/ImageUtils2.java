package cn.branonex.drivingtest.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.HashMap;

import cn.branonex.drivingtest.R;

/**
 * Cover frames of videos for list rows: the first frame is read in the background and shown if
 * the view still belongs to that video; frames are kept in a small memory cache.
 */
public class ImageUtils2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> FRAMES = new LruCache<>(20);

    public static void loadVideoThumb(String videoUrl, ImageView view) {
        loadVideoThumbnail(videoUrl, view);
    }

    public static void loadVideoCover(String videoUrl, ImageView view) {
        loadVideoThumbnail(videoUrl, view);
    }

    public static void loadVideoThumbnail(final String videoUrl, final ImageView view) {
        if (view == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        view.setTag(R.id.tag_video_url, videoUrl);
        Bitmap cached = FRAMES.get(videoUrl);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        BackgroundExecutor.getInstance().execute(() -> {
            final Bitmap frame = readFirstFrame(videoUrl);
            if (frame == null) {
                return;
            }
            FRAMES.put(videoUrl, frame);
            MAIN.post(() -> {
                if (videoUrl.equals(view.getTag(R.id.tag_video_url))) {
                    view.setImageBitmap(frame);
                }
            });
        });
    }

    private static Bitmap readFirstFrame(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
                retriever.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoUrl);
            }
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
