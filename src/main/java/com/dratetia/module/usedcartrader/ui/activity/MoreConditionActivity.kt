/*
 * Hosts FragmentMoreCondition under a toolbar with a close icon and hands it the launching
 * intent's extras as arguments. The fragment therefore receives the condition_map that start puts
 * there. Entry and exit pair a slide animation with a silent one.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.NormalRange
import com.dratetia.module.usedcartrader.ui.base.BaseActivity
import com.dratetia.module.usedcartrader.ui.fragment.FragmentMoreCondition

class MoreConditionActivity : BaseActivity() {

    /**
     * The exit transition is set right after super.finish() so that it replaces the default
     * closing animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.cluct_fragment_silent, R.anim.cluct_fragmen_slide_out)
    }

    override fun getLayoutId(): Int = R.layout.cluct_activity_more_condition


    override fun init() {
        toolbar.setTitle("更多筛选")
        toolbar.setNavigationIcon(R.drawable.cluct_svg_black_close_icon)
        val fragment: Fragment = FragmentMoreCondition()
        fragment.arguments = intent.extras
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.more_condition_container, fragment)
                .commitAllowingStateLoss()
    }

    /**
     * Because this runs in onStart, the slide-in also plays when the activity returns from the
     * background.
     */
    override fun onStart() {
        super.onStart()
        overridePendingTransition(R.anim.cluct_fragment_slide_in, R.anim.cluct_fragment_silent)
    }

    companion object {
        fun start(context: Context, conditionMap: LinkedHashMap<String, MutableList<NormalRange>>) {
            val intent = Intent(context, MoreConditionActivity::class.java)
            intent.putExtra("condition_map", conditionMap)
            context.startActivity(intent)
        }
    }
}
