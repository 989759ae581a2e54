package cn.branonex.drivingtest.share;

import com.dratetia.clshare.model.DratetiaShareContent;

/** Share contents made from what a screen has at hand. */
public class ShareContentFactory {

    /** A picture saved at the path, with its text. */
    public static ShareContent createImageContent(String imagePath, String text) {
        DratetiaShareContent content = new DratetiaShareContent();
        content.setImagePath(imagePath);
        content.setContent(text);
        return new ShareContent(content);
    }
}
