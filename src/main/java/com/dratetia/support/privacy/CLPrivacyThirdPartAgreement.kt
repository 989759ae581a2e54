/*
 * Stores and checks whether the user has agreed to a third-party service's agreement, and shows a
 * consent dialog when no agreement is stored. Each URL is reduced to its host plus path, so the
 * scheme and query string never create separate records. Rows live in the agreement table of
 * CLPrivacyDatabase. checkAndRequestThirdPartServerAgreement runs the positive action at once when
 * consent is stored. Otherwise the dialog's positive button stores consent before running that
 * action, and the negative button runs only the optional negative action.
 */
@file:JvmName("CLPrivacyThirdPartAgreement")

package com.dratetia.support.privacy

import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.dratetia.support.clutils.utils.IOUtils

/**
 * 第三方服务协议的同意状态的查询、记录，以及未同意时弹窗请求同意
 */


fun isThirdPartServerAgreementAgreed(context: Context, url: String): Boolean {
    val key = getKeyFromUrl(url)
    val db = CLPrivacyDatabase.get(context).readableDatabase
    var cursor: Cursor? = null
    try {
        cursor = db.rawQuery("SELECT agreement_state FROM agreement WHERE agreement_key = ?",
                arrayOf(key))
        // Agreed only when a row exists and its state is 1, so a missing row counts as not agreed.
        return cursor?.moveToNext() == true && cursor.getInt(0) == 1
    } finally {
        IOUtils.closeQuietly(cursor)
    }
}

fun setThirdPartServerAgreementAgreed(context: Context, url: String) {
    val key = getKeyFromUrl(url)
    val db = CLPrivacyDatabase.get(context).writableDatabase
    db.replace("agreement", null, ContentValues().apply {
        put("agreement_key", key)
        put("agreement_state", 1)
    })
}

fun checkAndRequestThirdPartServerAgreement(activity: FragmentActivity, serverName: String, url: String,
                                            positiveAction: () -> Unit,
                                            negativeAction: (() -> Unit)?) {
    if (isThirdPartServerAgreementAgreed(activity, url)) {
        positiveAction()
        return
    }
    CLPrivacyThirdPartAgreementDialog.newInstance(serverName).let { dialog ->
        dialog.setOnPositiveClickListener(DialogInterface.OnClickListener { di, i ->
            setThirdPartServerAgreementAgreed(activity, url)
            positiveAction()
        })
        dialog.setOnNegativeClickListener(DialogInterface.OnClickListener { di, i ->
            negativeAction?.invoke()
        })
        dialog.show(activity.supportFragmentManager)
    }
}

// 以 host + path 作为协议记录的 key
private fun getKeyFromUrl(url: String): String {
    // Uri can return a null host or path, and the string template turns either one into the text
    // null inside the key.
    return Uri.parse(url).let { "${it.host}${it.path}" }
}
