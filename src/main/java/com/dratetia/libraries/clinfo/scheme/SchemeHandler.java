package com.dratetia.libraries.clinfo.scheme;

import android.content.Context;
import android.net.Uri;

/**
 * The links the news module opens. The one link the app names for it, a news topic
 * ({@code info/topic/open/<tid>}), opens the news detail, which is not in the build yet; until it
 * is, the module takes no link and the app goes on as it does for any link no module takes.
 */
public final class SchemeHandler {
    private SchemeHandler() {
    }

    public static boolean handle(Context context, Uri uri) {
        return false;
    }
}
