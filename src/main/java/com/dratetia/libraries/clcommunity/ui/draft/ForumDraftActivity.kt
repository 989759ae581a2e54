package com.dratetia.libraries.clcommunity.ui.draft

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.manager.DraftManager
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.ui.draft.vm.DraftViewModel
import com.branonex.libries.topic.util.color
import com.branonex.libries.topic.util.menu
import com.branonex.libries.topic.util.title

/**
 * Draft box screen: a toolbar "manage" item toggles edit mode, and a bottom bar with select-all
 * and delete buttons drives the draft list through DraftViewModel events.
 */
class ForumDraftActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.clcom_activity_forum_draft
    }

    /**
     * Assigned at the start of init. The observers, the menu listener and the button listeners all
     * read and write its LiveData.
     */
    lateinit var viewModel: DraftViewModel
    @SuppressLint("SetTextI18n")
    override fun init() {
        viewModel = ViewModelProviders.of(this).get(DraftViewModel::class.java)

        // editState 1 means edit mode and any other value means normal mode. The menu item's color
        // and title and the bottom bar's visibility all follow it.
        viewModel.editState.observe(this, Observer {

            fun updateMenuState(it: Int?) {
                val item = toolbar?.menu?.findItem(R.id.menu_manager)
                it?.let {
                    item.color(Color.parseColor(if (it == 1) "#b6b6b6" else "#3aaffd"))
                    item.title(if (it == 1) "取消" else "管理")
                    // The bottom bar appears only in edit mode while DraftManager still reports at
                    // least one draft. With zero drafts it stays hidden even in edit mode.
                    bottomGroup.visibility = if (it == 1 && DraftManager.getInstance().getDraftCount() > 0) View.VISIBLE else View.GONE
                }
            }

            updateMenuState(it)
        })
        // A positive count is shown in the delete label, for example 3 gives "删除(3)" in the
        // highlight color. Zero falls back to the plain label and the muted color.
        viewModel.selectedCount.observe(this, Observer {

            fun updateDeleteCount(it: Int?) {
                it?.let {
                    if (it > 0) {
                        delete.text = "删除($it)"
                        delete.setTextColor(Color.parseColor("#ff6666"))
                    } else {
                        delete.text = "删除"
                        delete.setTextColor(Color.parseColor("#b6b6b6"))
                    }
                }
            }

            updateDeleteCount(it)
        })
        // The manage item is visible only while the draft count is above zero, so a count of 0
        // hides it.
        viewModel.draftCount.observe(this, Observer {

            fun updateManageVisibility(it: Int?) {
                it?.let {
                    val item = toolbar?.menu?.findItem(R.id.menu_manager)
                    item?.isVisible = it.compareTo(0) > 0
                }
            }

            updateManageVisibility(it)
        })
        initView()
        // The "type" extra is set by start(context, vararg type). The plain start(context) omits
        // it, which leaves this array null.
        val typeArray = intent.getIntArrayExtra("type")
        var fragment: Fragment? = null
        typeArray?.let {
            fragment = DraftFragment.newInstance(*it)
        }
        // With no type array, the fragment is built with -1.
        if (fragment == null) fragment = DraftFragment.newInstance(-1)
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, fragment!!)
                .commitAllowingStateLoss()
    }

    private fun initView() {
        toolbar?.title = "草稿箱"
        toolbar?.setDividerVisibility(View.VISIBLE)
        toolbar.menu(R.menu.clcom_draft_menu)
        val item = toolbar?.menu?.findItem(R.id.menu_manager)
        item.color(Color.parseColor("#3aaffd"))
        toolbar?.setOnMenuItemClickListener(object : androidx.appcompat.widget.Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.itemId == R.id.menu_manager) {
                    // A null value counts as 0, so 1 - value flips between the two modes: 0
                    // becomes 1 and 1 becomes 0.
                    val value = viewModel.editState.value ?: 0
                    viewModel.editState.value = 1 - value
                }
                // Every menu click is reported as consumed, including items other than the manage
                // item.
                return true
            }
        })
        // The observers above read these lateinit views, so they must be assigned here before any
        // observer receives a value.
        bottomGroup = findViewById(R.id.clcom_bottom_layout)
        selectAll = findViewById(R.id.clcom_draft_select)
        delete = findViewById(R.id.clcom_draft_delete)

        selectAll.setOnClickListener {
            viewModel.selectAllEvent.value = 1
        }

        delete.setOnClickListener {
            // Deleting posts the event and then forces editState to 1, so the screen stays in edit
            // mode.
            viewModel.deleteEvent.value = 1
            viewModel.editState.value = 1
        }
    }

    lateinit var bottomGroup: Group
    lateinit var selectAll: View
    lateinit var delete: TextView

    companion object {
        @JvmStatic
        fun start(context: Context, vararg type: Int) {
            val intent = Intent(context, ForumDraftActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ForumDraftActivity::class.java))
        }
    }
}
