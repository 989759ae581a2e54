package com.dratetia.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import com.dratetia.support.permission.listener.CheckPermissionCallBack;
import com.dratetia.support.permission.model.Permission;

/**
 * Asks for one permission at a time: a granted one is reported at once, otherwise the system
 * asks and the screen hands the answer back through {@link #onRequestPermissionsResult}.
 */
public final class PermissionHelper {

    private static final int REQUEST_CODE = 0x7e01;
    private static final Map<String, CheckPermissionCallBack> pending = new HashMap<>();

    private PermissionHelper() {
    }

    public static void applyManualPermission(Activity activity, String permission, CheckPermissionCallBack callBack) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.granted(new Permission(permission));
            return;
        }
        pending.put(permission, callBack);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            CheckPermissionCallBack callBack = pending.remove(permissions[i]);
            if (callBack == null) {
                continue;
            }
            Permission permission = new Permission(permissions[i]);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callBack.granted(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                callBack.deniedJustShow(permission);
            } else {
                callBack.deniedNeverShow(permission);
            }
        }
    }
}
