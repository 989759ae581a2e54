package cn.branonex.drivingtest.ui.bbs.forum.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.drivingtest.model.forum.Media;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import java.util.List;

/**
 * Checks a post before it is sent and tells the user, with a toast, what is missing or too long.
 * A topic needs a text or a title (the title is optional on most entries, at most 30 characters);
 * a reply needs a text, a picture or a voice message. Texts are limited to 2000 characters.
 */
public final class ReplyValidator {
    static final int MAX_TITLE = 30;
    static final int MAX_CONTENT = 2000;

    private ReplyValidator() {
    }

    public static boolean checkTopic(Context context, String title, String content) {
        String trimmedTitle = title == null ? "" : title.trim();
        if (trimmedTitle.length() > MAX_TITLE) {
            ToastUtils2.show("标题不能超过" + MAX_TITLE + "个字");
            return false;
        }
        if (content == null || content.trim().isEmpty()) {
            if (!trimmedTitle.isEmpty()) {
                return true;
            }
            ToastUtils2.show("请输入内容");
            return false;
        }
        if (content.trim().length() > MAX_CONTENT) {
            ToastUtils2.show("内容不能超过" + MAX_CONTENT + "个字");
            return false;
        }
        return true;
    }

    public static boolean checkReply(Context context, String content, List<String> imageUris, Media voice) {
        boolean hasText = content != null && !content.trim().isEmpty();
        boolean hasImage = imageUris != null && !imageUris.isEmpty();
        boolean hasVoice = voice != null && !TextUtils.isEmpty(voice.getUrl());
        if (!hasText && !hasImage && !hasVoice) {
            ToastUtils2.show("请输入回复内容");
            return false;
        }
        if (hasText && content.trim().length() > MAX_CONTENT) {
            ToastUtils2.show("内容不能超过" + MAX_CONTENT + "个字");
            return false;
        }
        return true;
    }
}
