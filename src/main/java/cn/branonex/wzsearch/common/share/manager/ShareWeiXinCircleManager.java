/*
 * Copies the filled-in fields of a ShareModel into one reusable DratetiaShareContent and hands it
 * to the DratetiaShareClient singleton on the WeChat moments channel. When the inherited
 * shareListener is set, it hears shareStart before the client call, then shareCancel, shareSuccess
 * or shareFail as the client calls back onCancel, onComplete or onError, each tagged
 * TYPE_WEIXIN_CIRCLE.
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

public class ShareWeiXinCircleManager extends AShareManager {
    private Activity              context;
    /**
     * Created once in the constructor and reused by every share call, so a field that a later
     * model leaves empty keeps the value an earlier call set.
     */
    private DratetiaShareContent    circleContent;
    public ShareWeiXinCircleManager(Activity context){
        this.context = context;
        circleContent = new DratetiaShareContent();
    }
    @Override
    public void share(ShareModel model) {
        // A null model returns before the listener is touched, so no start event fires.
        if (model == null) {
            return;
        }
        // Each text field is copied only when non-empty, and TextUtils.isEmpty treats null and ""
        // alike.
        if (!TextUtils.isEmpty(model.getTitle())) {

            circleContent.setTitle(model.getTitle());
        }
        if (!TextUtils.isEmpty(model.getContent())) {

            circleContent.setContent(model.getContent());
        }
        if (!TextUtils.isEmpty(model.getLink())) {

            circleContent.setLink(model.getLink());
        }
        // A positive resource id wins over the URL: with bitmapId 0 and a non-empty img only
        // setImageUrl runs, but with bitmapId 5 the img is ignored.
        if (model.getBitmapId() > 0) {
            circleContent.setImageResId(model.getBitmapId());
        } else {
            if (!TextUtils.isEmpty(model.getImg())) {

                circleContent.setImageUrl(model.getImg());
            }
        }
        // Start is reported before the client is called, so listeners see it ahead of any
        // callback.
        if (shareListener != null) {

            shareListener.shareStart(EnumShareChannel.TYPE_WEIXIN_CIRCLE);
        }

        // channel 8: WeChat moments
        DratetiaShareClient.getInstance().share(context, 8, circleContent,
                new DratetiaShareCallback() {
                    @Override
                    public void onCancel() {

                        if (shareListener != null) {
                            shareListener.shareCancel(EnumShareChannel.TYPE_WEIXIN_CIRCLE);
                        }
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        if (shareListener != null) {

                            shareListener.shareSuccess(EnumShareChannel.TYPE_WEIXIN_CIRCLE);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                        if (shareListener != null) {
                            shareListener.shareFail(EnumShareChannel.TYPE_WEIXIN_CIRCLE);
                        }
                    }
                });

    }

}
