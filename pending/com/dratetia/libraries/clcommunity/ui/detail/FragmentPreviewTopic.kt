/*
 * Shows a read-only preview of a forum draft passed in as a parcelable argument. The toolbar's
 * back button closes the host activity. The "发布" menu item closes it with RESULT_OK. The view tree
 * is inflated and wired once, then returned again on every later onCreateView call.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.widget.PreviewHeadView
import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.topic.util.MenuUtils

class FragmentPreviewTopic : Fragment() {

    companion object {
        fun createInstance(draft: ForumDraftModel): FragmentPreviewTopic {
            val arguments = Bundle().apply {
                putParcelable("draft", draft)
            }
            return FragmentPreviewTopic().apply {
                this.arguments = arguments
            }
        }
    }

    /**
     * Set on the first onCreateView; later calls reuse it instead of inflating again.
     */
    lateinit var mainView: ViewGroup
    lateinit var preview: PreviewHeadView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this guard, each call would inflate a new tree and add the menu item and
        // listeners again.
        if (!::mainView.isInitialized) {
            // Inflating with a null parent means the root takes no layout params from the
            // container.
            mainView = inflater.inflate(R.layout.clcom_preview_layout, null) as ViewGroup
            preview = mainView.findViewById(R.id.clcom_preview)

            // If no draft is present, the preview is simply left empty.
            val draft = arguments?.getParcelable<ForumDraftModel>("draft")
            draft?.run {
                preview.setDraft(this)
            }
            mainView.run {
                val clToolbar: ClToolbar =
                    findViewById<com.dratetia.libraries.clcommunity.widget.toolbar.ClToolbar>(R.id.navigationBar)
                clToolbar.setNavigationOnClickListener {
                    activity?.finish()
                }
                clToolbar.setMiddleTitle("预览")

                // The click listener below checks for item id 1, so this item's id must stay in
                // step with that check.
                val menuItem = MenuUtils.addMenuItem(clToolbar.menu, activity, 1, 1, 1, "发布")
                MenuUtils.setMenuTextColor(
                    menuItem,
                    this@FragmentPreviewTopic.resources.getColor(R.color.clTextColorActionMenu)
                )
                clToolbar.setOnMenuItemClickListener { item ->
                    if (item.itemId == 1) {
                        // RESULT_OK is set only on this path; back navigation finishes without
                        // setting any result.
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                    // True is returned for every item, so clicks on other ids are consumed too.
                    true
                }
            }
        }
        return mainView
    }
}
