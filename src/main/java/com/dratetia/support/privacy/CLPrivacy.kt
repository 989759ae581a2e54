/*
 * Stores three privacy switches as booleans in the SharedPreferences returned by
 * CLPrivacyAgreement.getSharedPreference, exposed to Java under the class name CLPrivacy. Each
 * switch has a getter that reads false when the key was never written and a setter that writes one
 * key. syncPrivacySettings runs the three setters in turn.
 */
@file:JvmName("CLPrivacy")

package com.dratetia.support.privacy

import android.content.Context
import androidx.core.content.edit

/**
 * These strings are the stored preference keys. Renaming one makes earlier saved values
 * unreadable, and the getter then falls back to false.
 */
private const val KEY_SAVE_HANDLED_VIOLATIONS = "saveHandledViolations"
private const val KEY_SMS_REMINDER = "smsReminder"
private const val KEY_PAPER_IDENTITY = "paperIdentity"


/**
 * 设置隐私条款中三个开关的状态
 */
fun syncPrivacySettings(
    context: Context,
    saveHandledViolationsEnable: Boolean,
    smsReminderEnabled: Boolean,
    savePaperIdentityEnabled: Boolean
) {
    setSaveHandledViolationsEnabled(context, saveHandledViolationsEnable)
    setSMSReminderEnabled(context, smsReminderEnabled)
    setSavePaperIdentityEnabled(context, savePaperIdentityEnabled)
}

/**
 * 是否允许保存已处理违章
 */
fun isSaveHandledViolationsEnabled(context: Context): Boolean {
    return CLPrivacyAgreement.getSharedPreference(context)
        .getBoolean(KEY_SAVE_HANDLED_VIOLATIONS, false)
}

fun setSaveHandledViolationsEnabled(context: Context, enabled: Boolean) {
    // The core-ktx edit block applies asynchronously by default. syncPrivacySettings therefore
    // makes three separate edits rather than one.
    return CLPrivacyAgreement.getSharedPreference(context).edit {
        putBoolean(KEY_SAVE_HANDLED_VIOLATIONS, enabled)
    }
}

/**
 * 是否开启短信提醒
 */
fun isSMSReminderEnabled(context: Context): Boolean {
    return CLPrivacyAgreement.getSharedPreference(context).getBoolean(KEY_SMS_REMINDER, false)
}

fun setSMSReminderEnabled(context: Context, enabled: Boolean) {
    return CLPrivacyAgreement.getSharedPreference(context).edit {
        putBoolean(KEY_SMS_REMINDER, enabled)
    }
}

/**
 * 是否能保留纸质行驶证信息
 */
fun isSavePaperIdentityEnabled(context: Context): Boolean {
    return CLPrivacyAgreement.getSharedPreference(context).getBoolean(KEY_PAPER_IDENTITY, false)
}

fun setSavePaperIdentityEnabled(context: Context, enabled: Boolean) {
    return CLPrivacyAgreement.getSharedPreference(context).edit {
        putBoolean(KEY_PAPER_IDENTITY, enabled)
    }
}
