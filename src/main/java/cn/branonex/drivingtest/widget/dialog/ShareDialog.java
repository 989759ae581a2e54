package cn.branonex.drivingtest.widget.dialog;

import android.app.Activity;
import android.content.Context;

import com.dratetia.clshare.model.DratetiaShareContent;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;

/**
 * The dialog of a screen's sharing; its type says what is shared. While the picture to share is
 * made, it shows as a progress dialog. Once given content ({@link #setShareContent}) it shows the
 * share panel instead; parts of the content left null share the app itself: its name, a line
 * about it and its page.
 */
public class ShareDialog extends LoadingDialog2 {
    private final int type;
    private DratetiaShareContent shareContent;

    public ShareDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    /** Shows that the picture to share is being made. */
    public void showLoading() {
        showLoading("正在生成分享图片...");
    }

    public void setShareContent(String title, String content, String link, String imageUrl) {
        shareContent = new DratetiaShareContent();
        shareContent.setTitle(title != null ? title : getContext().getString(R.string.app_name));
        shareContent.setContent(content != null ? content : "学车考驾照，题库、技巧、考友交流都在这里");
        shareContent.setLink(link != null ? link : ApiClient.WEB_BASE_URL);
        shareContent.setImageUrl(imageUrl);
    }

    /** The same content in the order the web screens give it. */
    public void setShareInfo(String imageUrl, String title, String content, String link) {
        setShareContent(title, content, link, imageUrl);
    }

    @Override
    public void show() {
        Context context = getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (shareContent != null && context instanceof Activity) {
            new ShareHelper2((Activity) context).show(null, null, null, null, new ShareContent(shareContent), null, null);
        } else {
            super.show();
        }
    }
}
