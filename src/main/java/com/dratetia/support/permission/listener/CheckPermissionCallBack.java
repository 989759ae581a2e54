package com.dratetia.support.permission.listener;

import com.dratetia.support.permission.model.Permission;

/** The outcome of asking for a permission. */
public interface CheckPermissionCallBack {
    void granted(Permission permission);

    /** Denied; the system will ask again next time. */
    void deniedJustShow(Permission permission);

    /** Denied for good ("don't ask again"). */
    void deniedNeverShow(Permission permission);
}
