/*
 * Runs a caller's success action once the user is logged in. It runs at once if AccountManager
 * reports a session; otherwise it asks the Courier app client to log in and runs the action when
 * the result's "state" is "success". The action can be a lambda or a LoginCallback.
 */
package com.dratetia.support.clchelunhelper.utils

import android.content.Context
import cn.branonex.common.account.user.AccountManager
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.Courier
import com.dratetia.support.courier.CourierData
import com.dratetia.support.courier.interfaces.CourierCallBack

class LoginUtils {

    interface LoginCallback {
        fun loginSuccess()
    }

    companion object {

        /**
         * Created once with the companion; when null, the not-logged-in branches request nothing
         * and no callback runs.
         */
        private var appClient: AppCourierClient? = Courier.getInstance().create(AppCourierClient::class.java)

        @JvmStatic
        fun isLogin(
            context: Context,
            loginSuccess: () -> Unit = {},
        ) {
            if (AccountManager.isLogin(context)) {
                loginSuccess()
            } else {
                appClient?.doLogin(
                    context,
                    null,
                    false,
                    object : CourierCallBack() {
                        override fun onResult(courierData: CourierData) {
                            // Any state other than "success", including a missing one, leaves the
                            // callback uncalled.
                            if (courierData.getData("state") == "success") {
                                loginSuccess()
                            }
                        }
                    })
            }
        }

        /**
         * Delegates with passive set to false, the same value the lambda overload sends.
         */
        @JvmStatic
        fun isLogin(
            context: Context,
            loginCallback: LoginCallback,
        ): Boolean = isLogin(
            context,
            false,
            loginCallback
        )

        /**
         * Returns true only when already logged in; false means a login was requested and the
         * callback may still run later.
         */
        @JvmStatic
        fun isLogin(
            context: Context,
            passive: Boolean,
            loginCallback: LoginCallback,
        ): Boolean {
            return if (AccountManager.isLogin(context)) {
                loginCallback.loginSuccess()
                true
            } else {
                appClient?.doLogin(
                    context,
                    null,
                    passive,
                    object : CourierCallBack() {
                        override fun onResult(courierData: CourierData) {
                            if (courierData.getData("state") == "success") {
                                loginCallback.loginSuccess()
                            }
                        }
                    })
                false
            }
        }

    }

}
