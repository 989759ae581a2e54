/*
 * Sends a ShareModel to QQ through DratetiaShareClient. The model is copied into a
 * DratetiaShareContent, and the client's callbacks become the inherited shareListener's start,
 * cancel, success and fail events tagged TYPE_QQ. A null model is ignored.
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

public class ShareQQManager extends AShareManager {
    private Activity context;
    private DratetiaShareContent qqContent;

    public ShareQQManager(Activity context) {
        this.context = context;
        this.qqContent = new DratetiaShareContent();
    }

    @Override
    public void share(ShareModel model) {
        if (model == null) {
            return;
        }
        // Empty model fields are left unset on the content rather than written as empty text.
        if (!TextUtils.isEmpty(model.getTitle())) {
            qqContent.setTitle(model.getTitle());
        }
        if (!TextUtils.isEmpty(model.getContent())) {
            qqContent.setContent(model.getContent());
        }
        if (!TextUtils.isEmpty(model.getLink())) {
            qqContent.setLink(model.getLink());
        }
        // A positive drawable resource id takes priority over an image URL. With neither one, no
        // image is set.
        if (model.getBitmapId() > 0) {
            qqContent.setImageResId(model.getBitmapId());
        } else if (!TextUtils.isEmpty(model.getImg())) {
            qqContent.setImageUrl(model.getImg());
        }

        // shareStart fires before the client call, so a listener sees the start even when the
        // client then reports an error.
        if (shareListener!=null){
            shareListener.shareStart(EnumShareChannel.TYPE_QQ);
        }

        DratetiaShareClient.getInstance().share(context, 1, qqContent, new DratetiaShareCallback() {
            @Override
            public void onCancel() {
                if (shareListener!=null){
                    shareListener.shareCancel(EnumShareChannel.TYPE_QQ);
                }
            }

            @Override
            public void onComplete(Bundle values) {
                if (shareListener!=null){
                    shareListener.shareSuccess(EnumShareChannel.TYPE_QQ);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (shareListener!=null){
                    shareListener.shareFail(EnumShareChannel.TYPE_QQ);
                }
            }
        });
    }
}
