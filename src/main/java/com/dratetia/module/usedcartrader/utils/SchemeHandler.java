package com.dratetia.module.usedcartrader.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The used-car module's links. No link of the app names a used-car page, so none is handled and
 * the app's other handlers get every link.
 */
public final class SchemeHandler {
    private SchemeHandler() {
    }

    public static boolean handle(Context context, Uri uri) {
        return false;
    }
}
