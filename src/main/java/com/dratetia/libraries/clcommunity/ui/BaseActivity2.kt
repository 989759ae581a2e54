package com.dratetia.libraries.clcommunity.ui

/** The library's base screen for screens that set up their views in initView. */
abstract class BaseActivity2 : BaseActivity() {

    abstract fun initView()

    override fun init() {
        initView()
    }
}
