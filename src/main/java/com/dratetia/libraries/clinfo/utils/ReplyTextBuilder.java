package com.dratetia.libraries.clinfo.utils;

import android.text.TextUtils;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;

/** The short quote of a reply that a reply to it is headed with. */
public final class ReplyTextBuilder {
    private static final int MAX_LENGTH = 20;

    private ReplyTextBuilder() {
    }

    /** Its floor (lines ≥ 1 name it) and the start of its text, or "[图片]" for pictures alone. */
    public static String build(ReplyToMeModel reply, int lines) {
        String text = reply.content;
        if (TextUtils.isEmpty(text)) {
            text = reply.img != null && !reply.img.isEmpty() ? "[图片]" : "";
        } else if (text.length() > MAX_LENGTH) {
            text = text.substring(0, MAX_LENGTH) + "…";
        }
        if (lines >= 1 && !TextUtils.isEmpty(reply.oid)) {
            return (TextUtils.equals(reply.oid, "1") ? "沙发" : reply.oid + "楼") + ": " + text;
        }
        return ": " + text;
    }
}
