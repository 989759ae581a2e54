/*
 * Declares how a skin path plus optional extra parameters becomes skin resource info on a worker
 * thread, with a possible null result.
 */
package com.dratetia.support.skinmanager.loader;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.dratetia.support.skinmanager.skinresources.CLSMSkinResourcesInfo;

public interface CLSMSkinLoader {
    @Nullable
    @WorkerThread
    CLSMSkinResourcesInfo load(String skinPath, Object... extParams);
}
