package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.dratetia.support.compat.file.FileProviderCompat;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * Opens downloaded files (APKs go to the package installer) and reads bundled JSON.
 */
public class ApkInstallUtils {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    /** Hands an APK to the system installer. */
    public static void install(Context context, File apk) {
        start(context, apk, APK_MIME);
    }

    /** Opens a file with the app that handles its type (APKs with the installer). */
    public static void openFile(Context context, File file) {
        if (file == null) {
            return;
        }
        String name = file.getName();
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String mime = "apk".equals(ext) ? APK_MIME : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        start(context, file, mime == null ? "*/*" : mime);
    }

    private static void start(Context context, File file, String mime) {
        if (context == null || file == null || !file.exists()) {
            ToastUtils2.show("文件不存在");
            return;
        }
        Uri uri = FileProviderCompat.INSTANCE.getUriForFile(context, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.show("没有找到可以打开该文件的应用");
        }
    }

    /** Reads a JSON document from the stream (closed afterwards) into the given type. */
    public static <T> T parseJson(InputStream in, Class<T> type) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        }
    }
}
