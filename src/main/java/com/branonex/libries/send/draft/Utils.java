package com.branonex.libries.send.draft;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

/** Checks of what is about to be sent. */
public final class Utils {
    private Utils() {
    }

    /**
     * Whether the post can be sent: it needs text, pictures or a voice clip. An empty post is
     * refused with a message.
     */
    public static boolean checkContent(Context context, String content, List<?> images, String voicePath) {
        boolean hasImages = images != null && !images.isEmpty();
        if (TextUtils.isEmpty(content) && !hasImages && TextUtils.isEmpty(voicePath)) {
            Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
