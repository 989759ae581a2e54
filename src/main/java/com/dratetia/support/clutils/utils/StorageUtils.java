package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Folders the app keeps its files in. */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** The app's pictures folder (created when missing). */
    public static File getPictureDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir;
    }
}
