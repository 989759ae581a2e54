/*
 * Copies the model's link to the system clipboard and shows a toast confirming the copy. It makes
 * no shareListener callbacks, and a null model is ignored.
 */
package cn.branonex.wzsearch.common.share.manager;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.wzsearch.common.share.AShareManager;
import cn.branonex.wzsearch.common.share.model.ShareModel;

@SuppressWarnings("deprecation")
public class ShareCopyLinkManager extends AShareManager {
    private Context context;

    public ShareCopyLinkManager(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareModel model) {
        if (model == null) {
            return;
        }
        // API 10 and below have only the older text clipboard. Newer devices get a plain-text
        // ClipData labelled ClShare. The toast shows on both paths.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(model.getLink());
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("ClShare",
                    model.getLink());
            clipboard.setPrimaryClip(clip);
        }
        ToastUtils2.show("复制成功");
    }
}
