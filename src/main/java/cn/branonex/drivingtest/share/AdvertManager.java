package cn.branonex.drivingtest.share;

import android.graphics.Bitmap;

import com.dratetia.clshare.model.DratetiaShareContent;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.utils.BitmapUtils;

/** Makes the content that the share panel sends for a picture (a screenshot of a result page). */
public final class AdvertManager {
    private AdvertManager() {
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
