package com.dratetia.libraries.clinfo.utils;

import android.content.Context;

import com.dratetia.libraries.clui.dialog.ChoiceDialog;

/** The menus a manager gets on a reply. */
public final class DialogFactory {
    /** Action numbers of the reply menu: delete, and delete with a ban (or lifting it). */
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_BAN = 2;

    private DialogFactory() {
    }

    /** Delete; a full manager (sonManager 0) may also ban the writer, or lift the ban (isBan 1). */
    public static ChoiceDialog createActionDialog(Context context, int isBan, int sonManager) {
        if (sonManager != 0) {
            return new ChoiceDialog(context, new String[]{"删除"}, new int[]{ACTION_DELETE});
        }
        return new ChoiceDialog(context, new String[]{"删除", isBan == 1 ? "取消关小黑屋" : "删除并关小黑屋"},
                new int[]{ACTION_DELETE, ACTION_BAN});
    }

    /** The reasons a manager gives for a delete or a ban. */
    public static ChoiceDialog createReasonDialog(Context context) {
        return new ChoiceDialog(context, new String[]{"广告", "色情低俗", "人身攻击", "灌水", "其他"},
                new int[]{0, 1, 2, 3, 4});
    }
}
