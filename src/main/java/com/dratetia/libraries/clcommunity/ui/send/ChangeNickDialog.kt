/*
 * An activity styled as a dialog for changing the user's nickname. The OK button first checks the
 * text locally, then hands it to NickViewModel. The view model's result stream switches the tip
 * dialog between loading, failure and success. On success the nick is stored with AccountManager,
 * announced as a ChangeNickEvent, and the screen closes.
 */
package com.dratetia.libraries.clcommunity.ui.send

import android.content.pm.ActivityInfo
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.branonex.common.account.user.AccountManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.ChangeNickEvent
import com.dratetia.libraries.clcommunity.extra.resource.ResourceStatusHolder
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.ui.send.vm.NickViewModel
import com.dratetia.libraries.clui.tips.TipsToast
import org.greenrobot.eventbus.EventBus

class ChangeNickDialog : BaseActivity() {
    private lateinit var viewModel: NickViewModel
    private lateinit var edit: EditText

    override fun getLayoutId(): Int {
        return R.layout.clcom_change_nick
    }

    override fun init() {
        viewModel = ViewModelProviders.of(this).get(NickViewModel::class.java)

        // Portrait is locked on every API level except 26 (Android 8.0), where the activity keeps
        // whatever orientation it would otherwise get.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        edit = findViewById(R.id.nick_edit)
        findViewById<View>(R.id.nick_close).setOnClickListener { finish() }
        findViewById<View>(R.id.nick_ok).setOnClickListener {
            val txt = edit.text.toString()
            if (TextUtils.isEmpty(txt)) {
                TipsToast.showError(it.context, "昵称不能为空")
            } else if (txt.length > 8) {
                TipsToast.showError(it.context, "昵称长度不能超过8个字")
            } else {
                viewModel.changeNick(txt)
            }
        }
        // Observed with the activity as lifecycle owner, so results arrive only while it is
        // started; a null holder is ignored.
        viewModel.changeResult().observe(this, Observer { holder ->
            holder?.let {
                when (it.status) {
                    ResourceStatusHolder.Status.LOADING -> {
                        tipDialog.showLoading("正在修改昵称")
                    }
                    ResourceStatusHolder.Status.SUCCESS -> {
                        tipDialog.cancel()
                        // The saved name is read from the edit box when success arrives, not taken
                        // from the value passed to changeNick.
                        val name = edit.text.toString()
                        AccountManager.saveNick(this@ChangeNickDialog, name)
                        EventBus.getDefault().post(ChangeNickEvent(name))
                        finish()
                    }
                    ResourceStatusHolder.Status.FAILED -> {
                        tipDialog.showFailed(it.message)
                    }
                }
            }
        })
    }

}
