package com.dratetia.libraries.clinfo.scheme;

import android.content.Context;
import android.net.Uri;

import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity;

import java.util.List;

/**
 * The links the news module opens. The one link the app names for it, a news topic
 * ({@code info/topic/open/<tid>}), opens the news detail with that topic; the module takes no other link.
 */
public final class SchemeHandler {
    private SchemeHandler() {
    }

    public static boolean handle(Context context, Uri uri) {
        List<String> path = uri.getPathSegments();
        if ("info".equals(uri.getHost()) && path.size() == 3 && "topic".equals(path.get(0)) && "open".equals(path.get(1))) {
            InfoDetailActivity.enterActivity(context, null, path.get(2));
            return true;
        }
        return false;
    }
}
