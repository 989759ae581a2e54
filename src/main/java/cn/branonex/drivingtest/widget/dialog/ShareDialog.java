package cn.branonex.drivingtest.widget.dialog;

import android.app.Activity;

import com.dratetia.clshare.model.DratetiaShareContent;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;

/**
 * The share panel of a screen. Parts of the content left null share the app itself: its name, a
 * line about it and its page.
 */
public class ShareDialog {
    private final Activity activity;
    private String title;
    private String content;
    private String link;
    private String imageUrl;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** {@code type}: the kind of content the screen shares; every kind opens the same panel. */
    public ShareDialog(Activity activity, int type) {
        this(activity);
    }

    public void setShareContent(String title, String content, String link, String imageUrl) {
        this.title = title;
        this.content = content;
        this.link = link;
        this.imageUrl = imageUrl;
    }

    public void show() {
        DratetiaShareContent share = new DratetiaShareContent();
        share.setTitle(title != null ? title : activity.getString(R.string.app_name));
        share.setContent(content != null ? content : "学车考驾照，题库、技巧、考友交流都在这里");
        share.setLink(link != null ? link : ApiClient.WEB_BASE_URL);
        share.setImageUrl(imageUrl);
        new ShareHelper2(activity).show(null, null, null, null, new ShareContent(share), null, null);
    }
}
