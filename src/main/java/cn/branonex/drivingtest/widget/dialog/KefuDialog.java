package cn.branonex.drivingtest.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.PhoneUtils;

/** Contact with the app's service staff: their phone number and hours, and a button that dials it. */
public class KefuDialog extends AlertDialog {

    public KefuDialog(final Context context) {
        super(context);
        final String tel = context.getString(R.string.kefu_tel);
        setTitle("联系客服");
        setMessage("客服电话：" + tel + "\n服务时间：每天 9:00-18:00");
        setButton(BUTTON_POSITIVE, "拨打", (dialog, which) -> PhoneUtils.call(context, tel));
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dialog.dismiss());
    }
}
