@file:JvmName("LoginUtilsKt")

package com.dratetia.support.clchelunhelper.utils

import android.content.Context

/**
 * 判断用户是否登录，没登录就去登录
 * 登录成功之后回调success方法
 */
fun isLogin(
    ctx: Context?,
    loginSuccess: () -> Unit,
) {
    // With a null context nothing happens and loginSuccess never runs.
    ctx?.let {
        LoginUtils.isLogin(it, loginSuccess)
    }
}

/**
 * Returns true only if already logged in.
 */
fun isLogin(
    context: Context,
    loginCallback: LoginUtils.LoginCallback,
): Boolean = LoginUtils.isLogin(context,loginCallback)

fun doLogin(
    context: Context,
    loginCallback: LoginUtils.LoginCallback,
){
    // isLogin runs loginSuccess itself, at once when logged in, else after the login succeeds.
    isLogin(context, loginCallback)
}
