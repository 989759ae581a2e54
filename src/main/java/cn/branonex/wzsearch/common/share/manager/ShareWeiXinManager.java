/*
 * Fills a reusable DratetiaShareContent from a ShareModel and shares it through the
 * DratetiaShareClient singleton on the WeChat friends channel. It follows the same steps as the
 * moments manager and differs only in the channel number and the TYPE_WEIXIN tag. If the inherited
 * shareListener is present, it gets shareStart first, then shareCancel, shareSuccess or shareFail
 * as the client calls onCancel, onComplete or onError.
 */
package cn.branonex.wzsearch.common.share.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.wzsearch.common.share.AShareManager;
import cn.branonex.wzsearch.common.share.EnumShareChannel;
import cn.branonex.wzsearch.common.share.model.ShareModel;

import com.dratetia.clshare.api.DratetiaShareCallback;
import com.dratetia.clshare.api.DratetiaShareClient;
import com.dratetia.clshare.model.DratetiaShareContent;

public class ShareWeiXinManager extends AShareManager {
    private Activity           context;
    /**
     * Built once per manager and reused, so values from an earlier share stay in place wherever
     * the new model's field is empty.
     */
    private DratetiaShareContent weiXinContent;

    public ShareWeiXinManager(Activity context) {
        this.context = context;
        weiXinContent = new DratetiaShareContent();
    }

    @Override
    public void share(ShareModel model) {
        // A null model ends the call silently, and the listener receives no event.
        if (model == null) {
            return;
        }
        if (!TextUtils.isEmpty(model.getTitle())) {

            weiXinContent.setTitle(model.getTitle());
        }
        if (!TextUtils.isEmpty(model.getContent())) {

            weiXinContent.setContent(model.getContent());
        }
        if (!TextUtils.isEmpty(model.getLink())) {

            weiXinContent.setLink(model.getLink());
        }
        // A resource id above zero takes precedence; the image URL is used only when bitmapId is
        // zero or negative and img is non-empty.
        if (model.getBitmapId() > 0) {
            weiXinContent.setImageResId(model.getBitmapId());
        } else {
            if (!TextUtils.isEmpty(model.getImg())) {

                weiXinContent.setImageUrl(model.getImg());
            }

        }
        if (shareListener != null) {

            shareListener.shareStart(EnumShareChannel.TYPE_WEIXIN);
        }
        // channel 4: WeChat friends
        DratetiaShareClient.getInstance().share(context, 4, weiXinContent,
                new DratetiaShareCallback() {
                    @Override
                    public void onCancel() {

                        if (shareListener != null) {
                            shareListener.shareCancel(EnumShareChannel.TYPE_WEIXIN);
                        }
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        if (shareListener != null) {

                            shareListener.shareSuccess(EnumShareChannel.TYPE_WEIXIN);
                        }
                    }

                    // The error code and message are not passed on; listeners only learn that the
                    // WeChat share failed.
                    @Override
                    public void onError(int i, String s) {

                        if (shareListener != null) {
                            shareListener.shareFail(EnumShareChannel.TYPE_WEIXIN);
                        }
                    }
                });

    }

}
