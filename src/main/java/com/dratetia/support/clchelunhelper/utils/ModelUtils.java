/*
 * Parses a JSON user record into chUserInfo with the shared Gson instance; when
 * CheckUtils.isNotEmpty rejects the string, it returns null without parsing.
 */
package com.dratetia.support.clchelunhelper.utils;

import com.dratetia.support.clchelunhelper.model.user.chUserInfo;
import com.dratetia.support.cldata.GsonHelper;
import com.dratetia.support.clutils.utils.CheckUtils;

public class ModelUtils {
    /**
     * 获取封装的个人信息
     *
     * @param userStr json格式的个人信息
     */
    public static chUserInfo getUserInfo(String userStr) {
        chUserInfo userInfo = null;
        if(CheckUtils.isNotEmpty(userStr)) {
            userInfo = GsonHelper.getGsonInstance().fromJson(userStr, chUserInfo.class);
        }
        return userInfo;
    }

}
