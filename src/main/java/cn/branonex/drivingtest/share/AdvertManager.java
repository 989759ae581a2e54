package cn.branonex.drivingtest.share;

import android.graphics.Bitmap;

import com.dratetia.clshare.model.DratetiaShareContent;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.ShareAllModel;
import cn.branonex.drivingtest.model.ShareParams;
import cn.branonex.drivingtest.utils.BitmapUtils;

/** Makes the content that the share panel sends for a picture (a screenshot of a result page). */
public final class AdvertManager {
    /** The app's download page, for share texts. */
    public static final String DOWNLOAD_URL = ShareUtils.APP_URL;

    private AdvertManager() {
    }

    /** A result picture with the text to share along. */
    public static ShareContent createAdvert(String path, String text) {
        return createFromImage(path, text);
    }

    /** A channel's share as the server's share setting describes it, with the page's picture and extra text. */
    public static ShareContent buildAdvert(ShareAllModel.ShareInfo info, String path, ShareParams params, boolean isSina) {
        return ShareUtils.fromShareInfo(info, path, params.text, isSina);
    }

    /** The picture saved at the path, with its text ("" for none). */
    public static ShareContent createFromImage(String path, String text) {
        DratetiaShareContent content = new DratetiaShareContent();
        content.setImagePath(path);
        content.setContent(text);
        return new ShareContent(content);
    }

    /** A picture taken now: it is saved with the app's share pictures first. */
    public static ShareContent build(Bitmap bitmap) {
        return createFromImage(BitmapUtils.saveBitmap(JKApplication.instance(), bitmap), "");
    }
}
