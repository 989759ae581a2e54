/*
 * Opens a screen hosting BrandListFragment and passes the launching intent's brand id through to
 * the fragment's arguments.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.ui.base.BaseActivity
import com.dratetia.module.usedcartrader.ui.fragment.BrandListFragment

/**
 * 品牌列表
 */
class BrandListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.cluct_brand_list
    }

    override fun init() {
        var bundle = Bundle()
        // enter() writes this same "brand_id" key; if the extra is missing, null goes into the
        // bundle.
        bundle.putString("brand_id", intent.getStringExtra("brand_id"))
        val fragment = BrandListFragment()
        fragment.arguments = bundle
        // replace() puts the fragment into R.id.container, replacing any fragment already there.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    companion object {
        fun enter(context: Context, id: String?) {
            val intent = Intent(context, BrandListActivity::class.java)
            intent.putExtra("brand_id", id)
            context.startActivity(intent)
        }
    }
}
