/*
 * Carries the inputs for one skin load: skinIdentifier is passed back to load listeners, skinFile
 * is the package whose resources are read, and extraData is not read by CLSMSkinResources; all
 * three fields are public and can change after construction.
 */
package com.dratetia.support.skinmanager.skinresources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * 封装了构建Resources资源文件对象时需要用到的元素
 */
public class CLSMSkinResourcesInfo {

    /**
     * 皮肤文件的标识符
     */
    @NonNull
    public String skinIdentifier;

    /**
     * 需要加载的皮肤文件
     */
    @Nullable
    public File skinFile;

    /**
     * 用户额外的数据对象
     */
    @Nullable
    public Object extraData;

    /**
     * 构造方法
     *
     * @param skinIdentifier 皮肤文件的标识符
     * @param skinFile       皮肤文件
     * @param extraData      额外的数据对象
     */
    public CLSMSkinResourcesInfo(@NonNull String skinIdentifier, @Nullable File skinFile, @Nullable Object extraData) {
        this.skinIdentifier = skinIdentifier;
        this.skinFile = skinFile;
        this.extraData = extraData;
    }

}
