/*
 * Shows one Fragment page, chosen by the caller, inside a shared activity. Callers use a start
 * overload, which puts the page's Class and an optional args Bundle into the Intent. onCreate sets
 * the layout and then calls init, which reads those extras, builds the Fragment and places it in
 * flContent. Pages implement Pageable, whose default methods reach the hosting activity's title,
 * toolbar and loading view.
 */
package cn.branonex.baojia.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView
import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.dratetia.support.clutils.utils.L
import kotlin.jvm.JvmStatic

class ContainerActivity : BaseActionBarActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.bj_act_container)

    // 初始化并且将Fragment添加到Activity中
    this.init()
  }

  /**
   * Assigned in init before the page is added, so Pageable's loading methods can rely on it once
   * the page is attached.
   */
  private lateinit var loadingView: LoadingDataTipsView
  /**
   * 初始化Activity
   */
  fun init() {
    loadingView = findViewById(R.id.loading_view)

    intent?.let {
      // 解析初始化参数
      val args = it.getBundleExtra("args")
      // The fragment_class extra is required: without it this cast fails and the activity crashes.
      val pageClass: Class<*> = it.getSerializableExtra("fragment_class") as Class<*>

      L.d(pageClass.canonicalName)

      // 初始化页面
      val page = Fragment.instantiate(this, pageClass.name, args)

      // 将页面添加到Activity中
      if (supportFragmentManager.findFragmentById(R.id.flContent) == null) {
        // The check skips adding a page when one is already in flContent, as after recreation, so
        // pages are not stacked. commitAllowingStateLoss does not throw if the state is already
        // saved.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, page).commitAllowingStateLoss()
      }
    }
  }

  companion object {
    /**
     * 启动页面
     *
     * @param ctx      启动的上下文
     * @param pageClass    要展示的页面类
     */
    @JvmStatic
    fun <T> start(ctx: Context, pageClass: Class<in T>, args: Bundle? = null)
      where T : Fragment, T : Pageable {
      val intent = Intent(ctx, ContainerActivity::class.java)
      intent.putExtra("fragment_class", pageClass)
      args?.let { intent.putExtra("args", args) }
      ctx.startActivity(intent)
    }

    /**
     * 启动页面
     *
     * @param ctx         启动的上下文
     * @param pageClass          要展示的页面类
     * @param requestCode 请求码
     */
    fun <T> start(ctx: Activity, pageClass: Class<in T>, args: Bundle? = null, requestCode: Int = -999)
      where T : Fragment, T : Pageable {
      val intent = Intent(ctx, ContainerActivity::class.java)
      intent.putExtra("fragment_class", pageClass)
      args?.let { intent.putExtra("args", args) }
      // -999 is the default and means no result is wanted. For example, requestCode 3 uses
      // startActivityForResult, while the default uses a plain startActivity.
      if (requestCode != -999) {
        ctx.startActivityForResult(intent, requestCode)
      } else {
        ctx.startActivity(intent)
      }
    }

    /**
     * 启动页面
     *
     * @param fragment    启动的Fragment
     * @param pageClass          要展示的页面类
     * @param requestCode 请求码
     */
    fun <T> start(fragment: Fragment, pageClass: Class<in T>, args: Bundle? = null, requestCode: Int = -999)
      where T : Fragment, T : Pageable {
      // fragment.context is null while the fragment is detached.
      val intent = Intent(fragment.context, ContainerActivity::class.java)
      intent.putExtra("fragment_class", pageClass)
      args?.let { intent.putExtra("args", args) }
      if (requestCode != -999) {
        fragment.startActivityForResult(intent, requestCode)
      } else {
        fragment.startActivity(intent)
      }
    }
  }

  /**
   * 用于展示的Fragment需要实现的接口
   */
  interface Pageable {

    fun getToolbar(): ClToolbar? {
      // Yields null, and the methods below do nothing, unless the implementer is a Fragment hosted
      // by ContainerActivity.
      return (this as? Fragment)?.let { fragment ->
        (fragment.activity as? ContainerActivity)?.toolbar
      }
    }

    fun setTitle(title: CharSequence) {
      (this as? Fragment)?.let { fragment ->
        (fragment.activity as? ContainerActivity)?.setTitle(title)
      }
    }

    fun hideLoadingView() {
      (this as? Fragment)?.let { fragment ->
        (fragment.activity as? ContainerActivity)?.loadingView?.hide()
      }
    }

    fun showLoadingView() {
      (this as? Fragment)?.let { fragment ->
        (fragment.activity as? ContainerActivity)?.loadingView?.showLoading()
      }
    }
  }
}
