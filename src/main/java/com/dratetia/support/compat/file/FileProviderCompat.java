package com.dratetia.support.compat.file;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uri of a file the app hands to another app (camera output, installer, share): a content Uri of
 * the app's FileProvider (authority "&lt;package&gt;.fileprovider") from Android 7 on, a file Uri
 * before.
 */
public final class FileProviderCompat {

    public static final FileProviderCompat INSTANCE = new FileProviderCompat();
    public static final FileProviderCompat Companion = INSTANCE;

    private FileProviderCompat() {
    }

    public Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
