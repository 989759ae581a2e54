/*
 * Base screen for the library's activities. onCreate runs a fixed sequence: it inflates an
 * optional layout, creates one tip dialog, wires toolbar back-navigation and optionally registers
 * a local broadcast receiver, then hands off to the subclass's init and afterInit. Subclasses
 * supply getLayoutId and init. They may override registerReceiver to fill the shared intent filter
 * and opt in, after which doReceive gets each heard broadcast except the finish action, which
 * closes the screen. Pause hides the keyboard and notifies analytics and the voice player; destroy
 * cancels the dialog and unregisters the receiver.
 */
package com.dratetia.libraries.clcommunity.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.CLSMAppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dratetia.libraries.clcommunity.R
import cn.branonex.wzsearch.ui.NoStatusBarActivity
import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.clchelunhelper.voice.VoicePlayer
import com.dratetia.support.clutils.utils.ActivityNameUtils

import analytics.sdk.core.AnalyticsAgent

abstract class BaseActivity : NoStatusBarActivity(), View.OnClickListener {
    lateinit var tipDialog: TipDialog
        protected set
    protected lateinit var localBroadcast: LocalBroadcastManager

    /** The screen's loading and result dialog ([tipDialog]). */
    protected lateinit var loadingDialog: TipDialog

    /** The app-wide channel the library's screens broadcast on and hear through [registerReceiver]. */
    protected lateinit var appContext: LocalBroadcastManager
    var toolbar: ClToolbar? = null

    /**
     * Hears only the actions added to intentFilter. RECEIVER_FINISH_ACTIVITY closes the screen;
     * any other action goes to doReceive. TextUtils.equals treats a null action as unequal to the
     * constant, so such an intent also reaches doReceive.
     */
    private val receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, RECEIVER_FINISH_ACTIVITY)) {
                finish()
            } else {
                doReceive(intent)
            }
        }

    }


    private var delegate: CLSMAppCompatDelegate? = null


    /**
     * Builds the CLSMAppCompatDelegate wrapper on the first call and returns that same instance
     * afterwards.
     */
    override fun getDelegate(): AppCompatDelegate {
        if (delegate == null)
            delegate = CLSMAppCompatDelegate(super.getDelegate(), this)
        return delegate!!
    }

    /**
     * Stays empty unless a registerReceiver override adds actions; the same filter instance is
     * then passed to localBroadcast.registerReceiver.
     */
    private val intentFilter = IntentFilter()

    protected abstract fun getLayoutId(): Int
    protected abstract fun init()

    protected fun afterInit(savedInstanceState: Bundle?) {}

    protected open fun doReceive(intent: Intent?) {}


    /**
     * super oncreate之前的 定制化配置
     */
    protected fun preSuperOnCreate(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // preSuperOnCreate runs before the framework's onCreate, and init runs only after the
        // dialog, toolbar and broadcast manager exist, so subclasses can use them inside init.
        preSuperOnCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        ActivityNameUtils.setCurrentActivityName(javaClass.simpleName)
        val layoutId = getLayoutId()
        // A layout id of 0 skips setContentView. toolbar then stays null unless a navigationBar
        // view is already present.
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        //初始化dialog
        tipDialog = TipDialog(this)
        // Both fields refer to the same dialog instance.
        loadingDialog = tipDialog
        //初始化toolbar
        toolbar = findViewById<ClToolbar>(R.id.navigationBar)
        createBackView()
        //注册guangbo
        localBroadcast = LocalBroadcastManager.getInstance(this)
        appContext = localBroadcast
        // Registration happens only when an override returns true. For the receiver to hear
        // RECEIVER_FINISH_ACTIVITY, that override must add the action to the filter.
        if (registerReceiver(intentFilter)) localBroadcast.registerReceiver(
            receiver,
            intentFilter
        )

        init()
        afterInit(savedInstanceState)
    }

    /**
     * 添加 返回点击事件
     */
    protected fun createBackView() {
        if (toolbar != null) {
            toolbar!!.setNavigationOnClickListener { finish() }
        }
    }

    /**
     * 添加需要注册的广播
     *
     * @return 是否支持广播
     */
    protected open fun registerReceiver(filter: IntentFilter): Boolean {
        return false
    }

    protected fun unregisterReceiver() {
        localBroadcast.unregisterReceiver(receiver)
    }

    fun createIntent(activityClass: Class<*>): Intent {
        return Intent(this, activityClass)
    }

    protected fun hideKeyBoard() {
        val view = softKeyBoardView
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    protected val softKeyBoardView: View?
        get() = currentFocus

    /**
     * show  输入法
     *
     * @param view 获得焦点的view
     */
    protected fun showKeyBoard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)


    }

    protected fun showKeyBoard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This call toggles rather than shows, so if the keyboard is already visible it may hide
        // it instead.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)


    }

    override fun onDestroy() {
        try {
            // Exceptions from cancel are swallowed so the receiver is still unregistered and
            // super.onDestroy still runs.
            tipDialog.cancel()
        } catch (e: Exception) {

        }

        localBroadcast.unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * 判断当前activity是否已销毁或正在销毁
     *
     * @return true表示已销毁或正在销毁
     */
    val isActivityDead: Boolean
        get() {
            var finshing = isFinishing
            // Below API 17 isDestroyed is unavailable, so only isFinishing counts. From API 17 on,
            // either flag marks the screen as dead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                //都不是,则说明活着
                if (finshing || isDestroyed) {
                    finshing = true
                }
            }
            return finshing
        }

    override fun onClick(v: View) {

    }

    protected var mHandler: Handler = Handler()

    override fun finish() {
        super.finish()
        // This runs after the framework finish on every call to finish, including the toolbar back
        // button and the finish broadcast.
        VoicePlayer.getInstance(baseContext).onActivityFinish()
    }

    companion object {
        const val RECEIVER_FINISH_ACTIVITY = "receiver_finish_activity"

        /**
         * Runs once when the class is loaded, turning on AppCompat vector drawables from resources
         * for the whole process.
         */
        init {
            if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            }
        }
    }


    override fun onPause() {
        hideKeyBoard()
        super.onPause()
        AnalyticsAgent.onPagePause(this)
        VoicePlayer.getInstance(baseContext)
            .onActivityPause()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsAgent.onPageResume(this)
    }
}
