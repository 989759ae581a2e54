package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.forum.ImageModel;

/**
 * Builds the HTML page of an article for the detail screen's web view from the article body
 * (the HTML in the "content" entry of the article's json). Each picture gets the id
 * "info_img_&lt;n&gt;" and opens the viewer through the page bridge
 * ({@code InformationBridge.showImg(n)}); a picture already in the image disk cache is shown from
 * there, the others are filled in by the screen once downloaded. The page is built off the main
 * thread and delivered on it, unless cancelled.
 */
public class InfoContentLoader {

    public interface InfoContentListener {
        void onSuccess(String html);

        void fail();
    }

    static final String KEY_CONTENT = "content";
    static final String IMG_ID_PREFIX = "info_img_";

    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("\\bsrc\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern WIDTH = Pattern.compile("\\bwidth\\s*=\\s*[\"']?(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern HEIGHT = Pattern.compile("\\bheight\\s*=\\s*[\"']?(\\d+)", Pattern.CASE_INSENSITIVE);

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Information information;
    private final InfoContentListener listener;
    private final ArrayList<ImageModel> images = new ArrayList<>();
    private volatile boolean cancelled;

    public InfoContentLoader(Context context, Information information, InfoContentListener listener) {
        this.information = information;
        this.listener = listener;
    }

    /** The pictures of the page in order (empty until the page is built). */
    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public void cancel() {
        cancelled = true;
    }

    public void load() {
        BackgroundExecutor.getInstance().execute(() -> {
            final String html = build();
            main.post(() -> {
                if (cancelled || listener == null) {
                    return;
                }
                if (html == null) {
                    listener.fail();
                } else {
                    listener.onSuccess(html);
                }
            });
        });
    }

    private String build() {
        Object content = information == null || information.getJson() == null ? null : information.getJson().get(KEY_CONTENT);
        if (!(content instanceof String) || TextUtils.isEmpty((String) content)) {
            return null;
        }
        ArrayList<ImageModel> found = new ArrayList<>();
        Matcher m = IMG.matcher((String) content);
        StringBuffer body = new StringBuffer();
        while (m.find()) {
            String tag = m.group();
            Matcher src = SRC.matcher(tag);
            if (!src.find()) {
                m.appendReplacement(body, Matcher.quoteReplacement(tag));
                continue;
            }
            int index = found.size();
            String url = src.group(1);
            ImageModel model = new ImageModel();
            model.setUrl(url);
            model.setThumb(url);
            model.setWidth(first(WIDTH, tag));
            model.setHeight(first(HEIGHT, tag));
            model.setWebviewImgTagId(IMG_ID_PREFIX + index);
            found.add(model);
            String img = "<img id=\"" + IMG_ID_PREFIX + index + "\" src=\"" + cachedSource(url)
                    + "\" style=\"max-width:100%;height:auto\" onclick=\"InformationBridge.showImg(" + index + ")\"/>";
            m.appendReplacement(body, Matcher.quoteReplacement(img));
        }
        m.appendTail(body);
        images.clear();
        images.addAll(found);
        String title = information.getTitle() == null ? "" : TextUtils.htmlEncode(information.getTitle());
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
                + "<style>body{margin:0;padding:12px 15px;font-size:17px;line-height:1.7;color:#333;word-wrap:break-word}"
                + "h1{font-size:21px;line-height:1.4;margin:0 0 12px}img{display:block;margin:8px auto}</style>"
                + "</head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static String cachedSource(String url) {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            File file = loader.getDiskCache().get(url);
            if (file != null && file.exists()) {
                return Uri.fromFile(file).toString();
            }
        }
        return "";
    }

    private static String first(Pattern p, String tag) {
        Matcher m = p.matcher(tag);
        return m.find() ? m.group(1) : null;
    }
}
