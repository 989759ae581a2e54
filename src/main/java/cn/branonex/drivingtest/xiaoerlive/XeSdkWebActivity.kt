/*
 * Shows a live page inside a XiaoEWeb view once a login token has been fetched. onCreate reads the
 * URL and id extras, shows a loading dialog and launches the token request, and LiveTokenCollector
 * then calls initView, initEvent and syncToken. Until then xiaoEWeb stays null, so the lifecycle,
 * key and result forwards skip it through safe calls.
 */
package cn.branonex.drivingtest.xiaoerlive

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import cn.branonex.drivingtest.R
import cn.branonex.drivingtest.api.service.LiveApi
import cn.branonex.drivingtest.model.liveInfo.LiveToken
import cn.branonex.drivingtest.ui.BaseActionBarActivity
import cn.branonex.drivingtest.utils.common.ext.RequestFlowUtils
import cn.branonex.drivingtest.utils.common.ext.StringCallbackUtils
import com.blankj.utilcode.util.LogUtils
import com.dratetia.support.network.ApiServiceFactory
import com.xiaoe.shop.webcore.core.XEToken
import com.xiaoe.shop.webcore.core.XiaoEWeb
import kotlinx.coroutines.launch

class XeSdkWebActivity : BaseActionBarActivity() {

    companion object {
        const val ALIVE_URL = "alive_url"
        const val ALIVE_ID = "alive_id"
    }

    private var xiaoEWeb: XiaoEWeb? = null

    /**
     * Stays false until the first onPause. The resume right after creation therefore does not set
     * the manager flag, but every resume after a pause does.
     */
    private var needLoopVip = false

    private val liveApi by lazy {
        ApiServiceFactory.create(LiveApi::class.java)
    }

    private var mAliveUrl = ""
    private var mAliveId = ""

    internal fun syncToken(token: LiveToken) {
        xiaoEWeb?.sync(XEToken(token.token_key, token.token_value))
    }

    internal fun initEvent() {
        // Branches on the bridge event type: 4 passes the parsed payload string to setTitle, 5
        // logs the payload, 1 shows it as a short toast, and any other type is ignored.
        xiaoEWeb?.setJsBridgeListener { type, response ->
            when (type) {
                4 -> {
                    StringCallbackUtils.parseString(response.responseData) { title -> setTitle(title) }

                }
                5 -> {
                    LogUtils.dTag("XIAOE_LOG", response?.responseData)
                }
                1 -> {
                    Toast.makeText(this@XeSdkWebActivity, response?.responseData, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    internal fun initView() {
        // Builds the web view to fill the web_xiaoer_layout container and loads mAliveUrl, which
        // onCreate has already set by the time the collector calls this.
        xiaoEWeb = XiaoEWeb.with(this)
                .setWebParent(findViewById<RelativeLayout>(R.id.web_xiaoer_layout), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultUI()
                .useDefaultTopIndicator(resources.getColor(R.color.app_blue))
                .buildWeb()
                .loadUrl(mAliveUrl)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        xiaoEWeb?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xe_sdk_web)
        // If either extra is missing, onCreate returns right after setting the layout, so no
        // toolbar, request or web view is set up.
        mAliveUrl = intent.getStringExtra(ALIVE_URL) ?: return
        mAliveId = intent.getStringExtra(ALIVE_ID) ?: return
        setSupportActionBar(findViewById<Toolbar>(R.id.abs_toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        setTitle("示例学车")

        showLoadingDialog()
        lifecycleScope.launch {
            // The flow is collected in lifecycleScope, so collection is cancelled when the
            // activity is destroyed.
            RequestFlowUtils.requestFlow { liveApi.getLiveToken(mAliveId) }.collect(LiveTokenCollector(this@XeSdkWebActivity))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        xiaoEWeb?.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The web view gets each key first, and only keys it does not consume reach the default
        // activity handling.
        return if (xiaoEWeb?.handlerKeyEvent(keyCode, event) == true) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.dTag("XIAOE_LOG", "onPause  $needLoopVip")
        needLoopVip = true
        xiaoEWeb?.onPause()
    }

    override fun onResume() {
        super.onResume()
        LogUtils.dTag("XIAOE_LOG", "onResume  $needLoopVip")
        if (needLoopVip) {
            XeLiveManager.setNeedLoopVip(true)
        }
        xiaoEWeb?.onResume()
    }
}
