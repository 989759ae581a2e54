/*
 * Sends a ShareModel to Sina Weibo the same way ShareQQManager sends to QQ. Non-empty model fields
 * are copied into a DratetiaShareContent, and the inherited shareListener gets shareStart. The
 * client's cancel, complete and error callbacks then become shareCancel, shareSuccess and
 * shareFail tagged TYPE_SINA. A null model is ignored.
 */
package cn.branonex.wzsearch.common.share.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.wzsearch.common.share.AShareManager;
import cn.branonex.wzsearch.common.share.EnumShareChannel;
import cn.branonex.wzsearch.common.share.model.ShareModel;

import com.dratetia.clshare.api.DratetiaShareClient;
import com.dratetia.clshare.api.DratetiaShareCallback;
import com.dratetia.clshare.model.DratetiaShareContent;

/**
 * 新浪微博分享
 */
public class ShareSinaManager extends AShareManager {
    private Activity context;
    /**
     * Created once per manager. ShareManagerUtils builds a new manager for each share, so content
     * does not carry over from one share to the next.
     */
    private DratetiaShareContent sinaContent;

    public ShareSinaManager(Activity context) {
        this.context = context;
        this.sinaContent = new DratetiaShareContent();
    }

    @Override
    public void share(ShareModel model) {

        if (model == null) {
            return;
        }
        if (!TextUtils.isEmpty(model.getTitle())) {
            sinaContent.setTitle(model.getTitle());
        }
        if (!TextUtils.isEmpty(model.getContent())) {
            sinaContent.setContent(model.getContent());
        }
        if (!TextUtils.isEmpty(model.getLink())) {
            sinaContent.setLink(model.getLink());
        }
        // A positive resource id wins over the image URL. Zero or negative ids fall back to the
        // image string, if there is one.
        if (model.getBitmapId() > 0) {
            sinaContent.setImageResId(model.getBitmapId());
        } else if (!TextUtils.isEmpty(model.getImg())) {
            sinaContent.setImageUrl(model.getImg());
        }

        if (shareListener != null) {
            shareListener.shareStart(EnumShareChannel.TYPE_SINA);
        }

        // The channel constant passed to the client differs from the QQ manager's; the callback
        // mapping is otherwise the same.
        DratetiaShareClient.getInstance().share(context, 2, sinaContent, new DratetiaShareCallback() {
            @Override
            public void onCancel() {
                if (shareListener != null) {
                    shareListener.shareCancel(EnumShareChannel.TYPE_SINA);
                }
            }

            @Override
            public void onComplete(Bundle values) {
                if (shareListener != null) {
                    shareListener.shareSuccess(EnumShareChannel.TYPE_SINA);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (shareListener != null) {
                    shareListener.shareFail(EnumShareChannel.TYPE_SINA);
                }
            }
        });
    }
}
