package cn.branonex.drivingtest.widget.Conflic;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * When an article image has been downloaded, points the page's img element (by its id) at the
 * cached file, so the web view shows the image without fetching it again.
 */
public class ImageTagDisplayer extends SimpleImageLoadingListener {

    private final WebView webView;
    private final String imgTagId;

    public ImageTagDisplayer(WebView webView, String imgTagId) {
        this.webView = webView;
        this.imgTagId = imgTagId;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
        if (webView == null || imgTagId == null || file == null || !file.exists()) {
            return;
        }
        String src = Uri.fromFile(file).toString().replace("'", "\\'");
        String id = imgTagId.replace("'", "\\'");
        webView.post(() -> webView.loadUrl("javascript:(function(){"
                + "var img = document.getElementById('" + id + "');"
                + "if (img) { img.src = '" + src + "'; }"
                + "})()"));
    }
}
