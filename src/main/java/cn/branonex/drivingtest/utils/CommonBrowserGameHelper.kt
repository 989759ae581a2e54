/*
 * Lets a page in a CLWebView start an app download and be told when that app is installed.
 * startDownload checks the url and package name. It then downloads either at once, when online
 * config "cl_disable_download_tip" is "1", or after a confirmation dialog, and records the
 * download against the page url. It keeps the target package and install callback and reports 1 or
 * -1 through callbackMsg. A package broadcast receiver, registered once per helper, matches
 * installed packages against the target and fires the stored callback. dispatchCallback moves
 * sendCallback onto the main thread, and the owner calls unregisterPackageReceiver to detach the
 * receiver.
 */
package cn.branonex.drivingtest.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import cn.branonex.drivingtest.service.DownloadService
import cn.branonex.drivingtest.ui.JkDialogManager
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog
import com.dratetia.support.clwebview.CLWebView
import com.dratetia.support.clwebview.CallbackMsg
import com.dratetia.support.config.OnlineConfig

class CommonBrowserGameHelper(private val webView: CLWebView, private val fragment: Context, private val downloadHelper: DownloadHelper) {

    private var receiver: BroadcastReceiver? = null

    /**
     * Shared between startDownload and the receiver; each accepted startDownload overwrites it, so
     * only the latest request is tracked.
     */
    private var installCallback: CallbackMsg? = null

    private var targetPackageName: String? = null

    /**
     * Created lazily, only when a callback is dispatched from a background thread.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private fun deliverCallback(msg: CallbackMsg) {
        webView.sendCallback(msg)
    }

    private inner class DownloadConfirmListener(private val context: Context, private val url: String?) : BaseTwoChoiceDialog.ChoiceClickListener() {
        override fun positiveClick() {
            super.positiveClick()
            ToastUtils2.show("开始下载")
            DownloadService.start(context, url)
            val url = webView.url
            if (!url.isNullOrBlank()) {
                downloadHelper.addDownloadRecord(url, this@DownloadConfirmListener.url)
            }
        }
    }

    fun startDownload(context: Context, url: String?, packageName: String?,
                      callbackMsg: CallbackMsg, installCallback: CallbackMsg) {
        // A null or blank value for either argument yields -1 without registering or storing
        // anything, but the result is still dispatched below.
        if (url.isNullOrBlank() || packageName.isNullOrBlank()) {
            callbackMsg.setResult(-1)
        } else {
            targetPackageName = packageName
            if (OnlineConfig.getInstance().getString("cl_disable_download_tip") == "1") {
                // 自动下载
                ToastUtils2.show("开始下载")
                DownloadService.start(context, url)
                registerPackageReceiver()

                val webUrl = webView.url
                if (!webUrl.isNullOrBlank()) {
                    downloadHelper.addDownloadRecord(webUrl, url)
                }

            } else {
                // 提示用户确认下载
                val baseTwoChoiceDialog = BaseTwoChoiceDialog.newInstance("下载提示", "即将开始下载", "取消", "确定", DownloadConfirmListener(context, url))
                JkDialogManager.showDialog(1, baseTwoChoiceDialog)
            }
            // Runs on both paths; on the auto-download path the receiver already exists, so the
            // null check makes this call do nothing.
            registerPackageReceiver()
            this.installCallback = installCallback
            // Reports 1 once the request is accepted, even while the confirmation dialog is still
            // open.
            callbackMsg.setResult(1)
        }
        dispatchCallback(callbackMsg)
    }

    /**
     * 注册广播接收者
     */
    private fun registerPackageReceiver() {
        if (receiver == null) {
            receiver = object :BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if ((intent?.action == Intent.ACTION_PACKAGE_ADDED) || intent?.action == Intent.ACTION_PACKAGE_REPLACED) {
                        val dataString = intent?.dataString;
                        // strip the "package:" prefix
                        val installedPackage = dataString?.substring(8);
                        // Clearing targetPackageName after a match stops a later ADDED or REPLACED
                        // broadcast for the same package from firing the callback again.
                        if (installedPackage == targetPackageName) {
                            installCallback?.setResult(1)
                            installCallback?.let {
                                dispatchCallback(it)
                            }
                            targetPackageName = null
                        }
                    }
                }
            };
            val intentFilter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED)
            // Package broadcasts carry "package:" data URIs, and a filter without this scheme
            // would not receive them.
            intentFilter.addDataScheme("package")
            fragment.registerReceiver(receiver, intentFilter);

        }
    }

    fun dispatchCallback(msg: CallbackMsg) {
        // Calls from the main thread go straight to sendCallback; calls from other threads are
        // posted to the main-looper handler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post {
                deliverCallback(msg)
            }
        } else {
            webView.sendCallback(msg)
        }
    }

    /**
     * 注销广播接收者
     */
    fun unregisterPackageReceiver() {
        // Does nothing when no receiver was ever registered.
        receiver?.let {
            fragment.unregisterReceiver(receiver)
        }
    }

}
