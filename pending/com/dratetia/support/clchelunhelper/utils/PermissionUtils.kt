/*
 * Requests one runtime permission through PermissionHelper and reports the result to a
 * PermissionListener as a boolean. A grant reports true at once. A plain denial shows a dialog
 * whose positive button starts the whole request again. A permanent denial shows a dialog that can
 * open this app's system settings page.
 */
package com.dratetia.support.clchelunhelper.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.dratetia.support.permission.PermissionHelper
import com.dratetia.support.permission.listener.CheckPermissionCallBack
import com.dratetia.support.permission.model.Permission
import com.branonex.libries.send.util.AppUtils

/**
 * text is the permission's name as shown to the user in both dialogs. The callback gets true only
 * from a grant, and false from every dialog button except the retry.
 */
fun applySimplePermission(context: Context, permission: String, text: String, callback: PermissionListener) {

    PermissionHelper.applyPermission(context, permission, object : CheckPermissionCallBack {
        override fun granted(permission: Permission) {
            callback.callBack(true)
        }

        override fun deniedJustShow(perm: Permission) {
            val builder = AlertDialog.Builder(context)
            // Not cancelable, so the dialog closes only through a button, and each button either
            // answers the caller or starts a new request.
            builder.setCancelable(false)
            builder.setTitle(String.format("请允许获取%s", text))
            builder.setMessage(String.format("我们需要获取%s,否则您将无法正常使用。", text))
            builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    callback?.callBack(false)
                }
            })
            builder.setPositiveButton("去授权", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    // Retrying calls this function again with the same arguments, so the caller's
                    // answer comes from the new request, not from this dialog.
                    applySimplePermission(context, permission, text, callback)
                }
            })
            builder.create().show()
        }

        override fun deniedNeverShow(permission: Permission) {
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)
            builder.setTitle(String.format("请允许获取%s", text))
            builder.setMessage(
                    String.format(
                            "由于%s无法获取%s，不能正常运行，请开启权限后再使用。\n设置路径：系统设置->%s->权限",
                            AppUtils.getAppName(context),
                            text,
                            AppUtils.getAppName(context)
                    )
            )
            builder.setNegativeButton("拒绝", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    callback?.callBack(false)
                }
            })
            builder.setPositiveButton("去设置", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    // The caller gets false before settings opens, because nothing here reports a
                    // change made in settings; the caller has to ask again later.
                    callback?.callBack(false)
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The package URI makes the settings screen open this app's own details page.
                    val uri = Uri.fromParts("package", context.packageName, null)
                    intent.data = uri
                    context.startActivity(intent)
                }
            })
            builder.create().show()
        }
    })
}
