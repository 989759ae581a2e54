package cn.branonex.drivingtest.widget.dialog;

import android.content.Context;

/**
 * The dialog of a screen's sharing; its type says what is shared. While the picture to share is
 * made, it shows as a progress dialog.
 */
public class ShareDialog extends LoadingDialog2 {
    private final int type;

    public ShareDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    /** Shows that the picture to share is being made. */
    public void showLoading() {
        showLoading("正在生成分享图片...");
    }
}
