package cn.branonex.drivingtest.ui.bbs.helper;

import android.content.Context;

import cn.branonex.drivingtest.widget.dialog.CertOptionItem;
import cn.branonex.drivingtest.widget.dialog.CertTypeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The moderator's actions on a reply, as a bottom sheet. Row 0 deletes the reply. A full manager
 * (power 0) also gets row 1: putting the author in the "small black room" (banned in the forum),
 * or letting them out when they are banned already.
 */
public final class ReplyOperationDialog {
    public static final int OPERATION_DELETE = 0;
    public static final int OPERATION_BAN = 1;

    private ReplyOperationDialog() {
    }

    /**
     * @param isBan 1 when the reply's author is banned already
     * @param power 0 for a full manager; a sub-manager's power otherwise
     */
    public static CertTypeDialog create(Context context, int isBan, int power) {
        List<CertOptionItem> items = new ArrayList<>();
        items.add(item("删除回复", OPERATION_DELETE));
        if (power == 0) {
            items.add(item(isBan == 1 ? "解除小黑屋" : "关小黑屋", OPERATION_BAN));
        }
        return new CertTypeDialog(context, "回复管理", items);
    }

    private static CertOptionItem item(String text, int value) {
        CertOptionItem item = new CertOptionItem();
        item.setText(text);
        item.setValue(value);
        return item;
    }
}
