/*
 * Callbacks that report a skin load's progress, success or failure on the main thread; the skin
 * path, message and exception of a failure may each be null.
 */
package com.dratetia.support.skinmanager.loader;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

public interface CLSkinLoadListener {

    @MainThread
    void onLoading(String skinPath);

    @MainThread
    void onSuccessful(String skinPath);

    @MainThread
    void onFailed(@Nullable String skinPath, @Nullable String message, @Nullable Exception e);
}
