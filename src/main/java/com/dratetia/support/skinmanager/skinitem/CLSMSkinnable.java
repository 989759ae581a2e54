/*
 * Common contract for anything that can re-apply itself from a skin's resources, called on the
 * main thread.
 */
package com.dratetia.support.skinmanager.skinitem;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.dratetia.support.skinmanager.skinresources.CLSMSkinResources;

public interface CLSMSkinnable {
    /**
     * 应用换肤
     *
     * @param skinResources 换肤资源实体
     */
    @MainThread
    void apply(@NonNull CLSMSkinResources skinResources);
}
