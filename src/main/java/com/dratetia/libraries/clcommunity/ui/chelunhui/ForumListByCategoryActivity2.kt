/*
 * Lets the user pick a category through CategoryPicker and shows the sub-forums of each picked
 * category in a FragmentSubForum. Launch parameters come from intent extras: category name and id
 * seed the picker, the handle type defaults to 0, and the topic id is read only for type 2. Each
 * pick retitles the toolbar and swaps the content fragment, passing the picked id and name along
 * with tid and type.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import androidx.core.view.MenuItemCompat
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.api.ApiDratetiaBranonexCn
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.utils.CategoryPicker
import com.dratetia.support.cldata.CLData
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.Courier

class ForumListByCategoryActivity2 : BaseActivity(), FragmentSubForum.SubForumCallback {
    override fun getLayoutId(): Int {
        return R.layout.clcom_activity_forum_list_category
    }

    /**
     * readParams must run before initView, because the picker reads category and categoryId. The
     * menu listener reads tid and type only when tapped, so it can be set up first.
     */
    override fun init() {
        initMenu()
        readParams()
        initView()
    }

    private fun initMenu() {
        toolbar?.run {
            MenuItemCompat.setShowAsAction(menu.add(0, 1, 1, "")
                    .setIcon(R.drawable.clcom_svg_main_search_icon)
                    .setOnMenuItemClickListener {
                        when (it.itemId) {
                            1 -> mAppCourierClient?.showSearchDialog(this@ForumListByCategoryActivity2, "搜索感兴趣的车轮会", tid, type)
                        }
                        return@setOnMenuItemClickListener false
                    }, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)

        }
    }

    private fun initView() {
        mApiDratetiaBranonexCn = CLData.create(ApiDratetiaBranonexCn::class.java)
        // The callback can run more than once, and it uses replace rather than add, so flContent
        // holds only the fragment for the latest category. commitAllowingStateLoss avoids an
        // exception if a pick arrives after the activity state is saved.
        CategoryPicker.show(categoryId, category) { _categoryId: String, _categoryName: String ->
            toolbar?.run {
                title = _categoryName
            }
            supportFragmentManager.beginTransaction()
                    .replace(R.id.flContent, FragmentSubForum.create(_categoryName, tid, _categoryId, 0, type))
                    .commitAllowingStateLoss()
        }
    }

    private fun readParams() {
        if (intent != null) {
            category = intent.getStringExtra("extra_category")
            categoryId = intent.getStringExtra("extra_category_id")
            type = intent.getIntExtra(HANDLE_TYPE, 0)
            // For every other type tid stays null, so both the fragment and the search dialog get
            // no topic id.
            if (type == 2) {
                tid = intent.getStringExtra(FORUM_TOPIC_ID)
            }
        }
    }

    /**
     * lateinit: reading it before initView has run throws UninitializedPropertyAccessException.
     */
    lateinit var mApiDratetiaBranonexCn: ApiDratetiaBranonexCn
    private var category: String? = null
    private var categoryId: String? = null
    /**
     * Extra keys for the handle type and topic id; instance properties, set at construction,
     * before readParams reads them.
     */
    val HANDLE_TYPE = "handle_type"
    val FORUM_TOPIC_ID = "forum_topic_id"
    private var type: Int = 0
    private var tid: String? = null

    override fun hide(isHide: Boolean) {

    }

    internal var mAppCourierClient: AppCourierClient? = null

    /**
     * Runs at construction, so the courier client is set before the menu listener can use it.
     */
    init {
        mAppCourierClient = Courier.getInstance().create(AppCourierClient::class.java)
    }
}
