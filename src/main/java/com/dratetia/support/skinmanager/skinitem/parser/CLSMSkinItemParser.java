package com.dratetia.support.skinmanager.skinitem.parser;

import android.view.View;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;

/**
 * Each parser here accepts one exact class name string and returns null for every other name.
 */
public interface CLSMSkinItemParser {

    /**
     * 解析皮肤item
     *
     * @param viewClassName 控件的类名
     * @param view          控件的实例
     * @return 控件对应的CLSMSkinItem实例
     */
    @Nullable
    CLSMBaseViewSkinItem parseSkinItem(String viewClassName, View view);
}
