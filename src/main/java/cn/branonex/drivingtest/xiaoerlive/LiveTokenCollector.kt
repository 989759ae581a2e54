/*
 * Handles the result of the live-token request started in XeSdkWebActivity.onCreate and acts on
 * the activity it was given. It first dismisses the loading dialog, then either sets up the web
 * view with the token or shows a toast.
 */
package cn.branonex.drivingtest.xiaoerlive

import android.text.TextUtils
import cn.branonex.drivingtest.model.h5.ApiResponse
import cn.branonex.drivingtest.model.liveInfo.LiveToken
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2
import com.blankj.utilcode.util.LogUtils
import com.dratetia.architecture.model.Resource
import kotlinx.coroutines.flow.FlowCollector

class LiveTokenCollector(private val activity: XeSdkWebActivity) : FlowCollector<Resource<ApiResponse<LiveToken>>> {
    override suspend fun emit(value: Resource<ApiResponse<LiveToken>>) {
        activity.run {
            dismissLoadingDialog()
            when (val error = value.error) {
                null -> {
                    val response = value.data
                    if (response.code == 1) {
                        val token = response.data
                        // A token is usable only when it is non-null and both its key and value
                        // are non-empty; otherwise only a toast is shown.
                        if (token == null || TextUtils.isEmpty(token.token_key) || TextUtils.isEmpty(token.token_value)) {
                            ToastUtils2.show("返回token异常")
                        } else {
                            // initView must run before initEvent and syncToken, because both act
                            // on the web instance that initView creates and do nothing while it is
                            // still null.
                            initView()
                            initEvent()
                            syncToken(token)
                        }
                    } else ToastUtils2.show(response.message ?: "请求异常")
                }
                else -> {
                    LogUtils.dTag("XIAOE_LOG", " XeSdkWebActivity -->  ${error.message}")
                    ToastUtils2.show(error.message ?: "请求异常")
                }
            }
        }
    }
}
