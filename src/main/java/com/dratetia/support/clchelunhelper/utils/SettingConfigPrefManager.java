/*
 * Keeps voice-mode settings in one private SharedPreferences file: a flag for showing the
 * first-time voice dialog and a voice-mode switch, each read with its own default.
 */
package com.dratetia.support.clchelunhelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 专门用来存储自定义设置的管理者
 */
public class SettingConfigPrefManager {

    private static String SETTING_CONFIG_PREFS = "setting_config_prefs";
    //过滤Key， 第一次进入开启语音模式显示的Dialog
    private static String SETTING_CHANGE_VOICE_FIRST = "setting_change_voice_first";
    //过滤Key， 是否已开启语音模式
    private static String SETTING_OPEN_VOICE_MODE = "setting_open_voice_mode";

    /**
     * 保存开启语音的对话框
     */
    public static void saveOpenVoiceDialog(Context context, boolean isOpenVoiceFirst) {
        // A null context saves nothing and returns silently.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SETTING_CONFIG_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(SETTING_CHANGE_VOICE_FIRST, isOpenVoiceFirst);
        //利用同步提交
        edit.commit();
    }

    /**
     * 是否开启语音模式过滤弹出提示
     * @return  false 不是第一次进入， true 是第一次进入开启语音模式
     */
    public static boolean isOpenVoiceDialog(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SETTING_CONFIG_PREFS, Context.MODE_PRIVATE);
        // Defaults to true, so until saveOpenVoiceDialog has stored a value the dialog counts as
        // not yet shown.
        return sp.getBoolean(SETTING_CHANGE_VOICE_FIRST, true);
    }

    /**
     * 获取是否开启语音模式
     */
    public static boolean getVoiceModeConfig(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SETTING_CONFIG_PREFS, Context.MODE_PRIVATE);
        // Reads false until something stores a value under this key; a null context also gives
        // false.
        return sp.getBoolean(SETTING_OPEN_VOICE_MODE, false);
    }

}
