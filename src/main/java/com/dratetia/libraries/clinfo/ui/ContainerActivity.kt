/*
 * Hosts any Fragment inside one activity: the caller's fragment Class and optional Bundle travel
 * as the Intent extras "fragment_class" and "args", and init reads them back, instantiates the
 * fragment by class name and puts it in flContent. Fragments that implement ToolbarHost reach back
 * to this activity to use its toolbar, set the title and show or hide the shared loading view. The
 * three companion helpers build the same Intent and differ only in what starts it and whether a
 * result is requested.
 */
package com.dratetia.libraries.clinfo.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView
import com.dratetia.libraries.clui.toolbar.ClToolbar

/**
 * 容器Activity,用于加载fragment，可作为所有页面的承载体
 */
class ContainerActivity : ClInfoBaseActivity() {
    /**
     * Assigned in init; ToolbarHost calls that read it before init has run throw
     * UninitializedPropertyAccessException despite the safe calls.
     */
    private lateinit var loadingView: LoadingDataTipsView

    override fun getLayoutId(): Int {
        return R.layout.ci_activity_holder_container
    }

    override fun init() {
        loadingView = findViewById(R.id.loading_view)
        val intent = intent
        if (intent != null) {
            val args = intent.getBundleExtra("args")
            // A missing extra or one that is not a Class yields null here, and the activity then
            // finishes with nothing shown.
            val pageClass = intent.getSerializableExtra("fragment_class") as? Class<*>
            if (pageClass == null) {
                finish()
            } else if (supportFragmentManager.findFragmentById(R.id.flContent) == null) {
                // Only reached when flContent is empty, so a fragment restored by the fragment
                // manager after recreation is not joined by a second instance.
                val fragment =
                    Fragment.instantiate(this, pageClass.name, args)
                // Allowing state loss keeps the commit from throwing if the activity state was
                // already saved.
                supportFragmentManager.beginTransaction().replace(R.id.flContent, fragment)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onClick(view: View?) {}

    /**
     * 可作为页面加载的Fragment接口
     */
    interface ToolbarHost {
        fun getToolbar(): ClToolbar? {
            // Returns null unless this is a Fragment attached to a ContainerActivity, so every
            // ToolbarHost call then does nothing.
            return getContainerActivity()?.getToolbar()
        }

        fun showLoading() {
            getContainerActivity()?.loadingView?.showLoading()
        }

        fun hideLoading() {
            getContainerActivity()?.loadingView?.hide()
        }

        fun setTitle(title: CharSequence) {
            getToolbar()?.setTitle(title)
        }

        private fun getContainerActivity(): ContainerActivity? {
            return (this as? Fragment)?.activity as? ContainerActivity
        }
    }

    companion object {
        /**
         * 启动指定Fragment
         *
         * @param ctx 上下文
         * @param pageClass 要显示的页面对应的Fragment类
         * @param bundle 参数bundle
         */
        @JvmStatic
        fun <T> start(ctx: Context, pageClass: Class<in T>, bundle: Bundle? = null)
            where T : Fragment, T : ToolbarHost {
            val intent = Intent(ctx, ContainerActivity::class.java)
            // Class is Serializable, which is why init reads it back with getSerializableExtra.
            intent.putExtra("fragment_class", pageClass)
            if (bundle != null) {
                intent.putExtra("args", bundle)
            }
            ctx.startActivity(intent)
        }

        // requestCode 为 -999 时不需要返回结果
        fun <T> launchFromFragment(fragment: Fragment, pageClass: Class<in T>, bundle: Bundle? = null, requestCode: Int = -999)
                where T : Fragment, T : ToolbarHost {
            val intent = Intent(fragment.context, ContainerActivity::class.java)
            intent.putExtra("fragment_class", pageClass)
            if (bundle != null) {
                intent.putExtra("args", bundle)
            }
            // -999 means no result, so requestCode 5 calls startActivityForResult on the fragment
            // while the default -999 just starts the activity.
            if (requestCode != -999) {
                fragment.startActivityForResult(intent, requestCode)
            } else {
                fragment.startActivity(intent)
            }
        }

        fun <T> launchForResult(ctx: Activity, pageClass: Class<in T>, bundle: Bundle? = null, requestCode: Int = -999)
                where T : Fragment, T : ToolbarHost {
            val intent = Intent(ctx, ContainerActivity::class.java)
            intent.putExtra("fragment_class", pageClass)
            if (bundle != null) {
                intent.putExtra("args", bundle)
            }
            // With the default requestCode this behaves the same as start.
            if (requestCode != -999) {
                ctx.startActivityForResult(intent, requestCode)
            } else {
                ctx.startActivity(intent)
            }
        }

    }
}
