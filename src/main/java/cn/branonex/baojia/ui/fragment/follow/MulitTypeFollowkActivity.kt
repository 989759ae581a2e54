/*
 * Hosts three swipeable pages (follow, history and compare) in a ViewPager whose tabs sit centred
 * in the toolbar, and opens on the tab index passed in the launch intent. onCreate binds the
 * views, then init builds the toolbar tabs before the pager, so the tabs linked to the pager can
 * be given custom TextViews. Page selections are logged through EventTracker, and tab selection
 * restyles those custom views. The compare tab shows a badge with the compare-list count from
 * CompareCarDbAccessor, refreshed in onResume and hidden when that tab is selected.
 */
package cn.branonex.baojia.ui.fragment.follow

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.stats.EventTracker
import cn.branonex.baojia.db.CompareCarDbAccessor
import cn.branonex.baojia.utils.AppUtils
import com.dratetia.support.clutils.utils.DipUtils
import com.google.android.material.tabs.TabLayout
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class MulitTypeFollowkActivity : BaseActionBarActivity() {
    companion object {
        /**
         * Intent extra key for the starting tab; the three tab constants below double as pager
         * positions.
         */
        const val CURRENT_TAB = "CURRENT_TAB"
        const val FOLLOW_TAB = 0
        const val HISTORY_TAB = 1
        const val COMPARE_TAB = 2

        fun newInstance(context: Context) {
            context.startActivity(Intent(context, MulitTypeFollowkActivity::class.java))
        }

        fun newInstance(context: Context, type: Int) {
            context.startActivity(Intent(context, MulitTypeFollowkActivity::class.java).apply {
                putExtra(CURRENT_TAB, type)
            })
        }
    }

    private lateinit var vpView: ViewPager
    private lateinit var tabView: TabLayout
    /**
     * Starting tab read from CURRENT_TAB, defaulting to 0 (follow) when the extra is absent.
     */
    private var index = 0
    /**
     * Kept so the tab listener can spot the compare tab by identity and onResume can refresh its
     * badge.
     */
    private var compareView: TextView? = null
    /**
     * Created lazily on the first positive count and reused afterwards, so the badge is bound to
     * the tab view only once.
     */
    private var comparePoint: Badge? = null
    private var accessor: CompareCarDbAccessor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_mulitlist_rank)
        vpView = findViewById(R.id.vp_view)
        // mToolbar must be set before init, because initToolBar adds the tab strip to it.
        mToolbar = findViewById(R.id.bj_abs_toolbar)
        init()
    }

    private fun init() {
        accessor = CompareCarDbAccessor(this)
        index = intent.getIntExtra(CURRENT_TAB, 0)
        initToolBar()
        // initToolBar must run first, since initViewPager links and fills the tabView it creates.
        initViewPager()
        vpView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Positions 0 and 1 get their own labels; every other position, including 2, logs the
            // compare label.
            override fun onPageSelected(position: Int) {
                val label = if (position == 0) {
                    "关注页曝光"
                } else if (position == 1) {
                    "足迹页曝光"
                } else {
                    "比价页曝光"
                }
                EventTracker.onEvent(this@MulitTypeFollowkActivity, "742_gzpk", label)
            }
        })

        if (index == COMPARE_TAB) {
            // Clears the flag that showComparePoint checks before drawing the badge.
            AppUtils.setComparePointVisible(this, false)
        }
        // Setting another tab as current below fires onPageSelected, which logs its exposure; the
        // follow tab is current already, so only its exposure is logged here.
        if (index == 0) EventTracker.onEvent(this, "742_gzpk", "关注页曝光")
        vpView.currentItem = index
    }

    private fun initToolBar() {
        val tbView =
            LayoutInflater.from(this).inflate(R.layout.bj_widget_toolbar_tab, null) as TabLayout
        // The inflated root is already cast to TabLayout; the tab strip is then looked up by id
        // inside it.
        tabView = tbView.findViewById(R.id.clwelfare_main_tabsview)
        mToolbar.addView2Toolbar(tabView, Gravity.CENTER)
        tabView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val cView = tab.customView
                // Tabs without a custom view are skipped, which covers tabs that operateTabView
                // has not styled.
                if (cView != null) {
                    val tabtext = tab.customView as TextView
                    tabtext.textSize = 16f
                    tabtext.setTextColor(Color.parseColor("#333333"))
                    // Reference equality with compareView identifies the compare tab; passing 0
                    // sends showComparePoint to its hide branch.
                    if (cView === compareView) {
                        showComparePoint(0, compareView)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val tabtext = tab.customView as TextView
                    tabtext.textSize = 14f
                    tabtext.setTextColor(Color.parseColor("#999999"))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun initViewPager() {
        tabView.setupWithViewPager(vpView)
        vpView.adapter = FollowPagerAdapter(supportFragmentManager)
        operateTabView()
    }

    private fun operateTabView() {
        val titles = arrayOf("我的关注", "我的足迹", "对比")
        for (i in titles.indices) {
            // Only as many titles as there are tabs get a custom view, so a pager with fewer pages
            // leaves the extra titles unused.
            if (i < tabView.tabCount) {
                val textView = TextView(this)
                textView.text = titles[i]
                textView.setTextColor(Color.parseColor("#999999"))
                if (i == 0) {
                    textView.textSize = 16f
                    textView.setTextColor(Color.parseColor("#333333"))
                } else {
                    textView.textSize = 14f
                }
                textView.setPadding(
                    DipUtils.dip2px(5f),
                    DipUtils.dip2px(5f),
                    DipUtils.dip2px(5f),
                    DipUtils.dip2px(5f)
                )
                tabView.getTabAt(i)?.customView = textView
                if (i == COMPARE_TAB) {
                    // The badge is drawn on the new text view here, before compareView is stored
                    // for later refreshes.
                    accessor?.let { showComparePoint(it.queryCount(), textView) }
                    compareView = textView
                }
            }
        }
        tabView.getTabAt(0)?.select()
    }

    // Shows the number of cars in the compare list as a badge on the compare tab, or hides it.
    private fun showComparePoint(number: Int, textView: TextView?) {
        // Returns early when the view is null or not yet attached to a parent.
        if (textView?.parent == null) return
        // Example: count 3 with the flag on shows a badge of 3; count 0 or the flag off hides any
        // existing badge and creates none.
        if (number > 0 && AppUtils.isComparePointVisible(textView.context)) {
            if (comparePoint == null) {
                comparePoint = QBadgeView(this).bindTarget(textView)
                    .setBadgeNumber(number)
                    .setBadgePadding(3f, true)
                    .setBadgeTextSize(8f, true)
            } else {
                comparePoint!!.setBadgeNumber(number)
            }
        } else {
            comparePoint?.hide(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-queries the count on every return to this screen, so compare-list changes made
        // elsewhere update the badge.
        accessor?.let { showComparePoint(it.queryCount(), compareView) }
    }
}
