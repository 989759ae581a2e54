/*
 * Fills one editor-title row of a multitype list with a title, the author's avatar, nickname, a
 * time-plus-identity line and a follow toggle. onCreateViewHolder inflates the row and caches its
 * views, and onBindViewHolder then fills them from an EditorTitleItem. Follow and unfollow clicks
 * go to a CIInfoViewModel taken from the host activity when the provider is built. If the item has
 * no user, only the title is set and the other views are left as they were.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import account.sdk.user.info.util.UserInfoUtils
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.item.detail.EditorTitleItem
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.ClHeadImageView
import com.dratetia.libraries.clinfo.utils.LinkUtils
import com.dratetia.libraries.clinfo.utils.TimeUtils
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.support.courier.Courier
import com.dratetia.support.courier.Route

class ClInfoEditorTitleProvider(activity: FragmentActivity) :
    ItemViewProvider<EditorTitleItem, ClInfoEditorTitleProvider.ViewHolder>() {

    /**
     * Looks up each child view once per holder, so binding a recycled row does no further
     * findViewById calls.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.ci_detail_title)
        val headImageView: ClHeadImageView = view.findViewById(R.id.ci_detail_head)
        val name: TextView = view.findViewById(R.id.ci_detail_name)
        val info: TextView = view.findViewById(R.id.ci_detail_user_info)
        val attentionButton: TextView = view.findViewById(R.id.ci_attention_btn)
    }

    /**
     * Scoped to the activity, so this provider and anything else in the same activity asking for
     * CIInfoViewModel share one instance.
     */
    private val infoViewModel: CIInfoViewModel =
        ViewModelProviders.of(activity).get(CIInfoViewModel::class.java)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, data: EditorTitleItem) {
        holder.title.text = data.title

        val user = data.user
        if (user != null) {
            holder.headImageView.loadAvatar(user.avatar, true)
            holder.headImageView.bindUser(user)

            // Opens the user's link when one is set, otherwise the user's profile page
            holder.name.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val headUrl = user.headUrl
                    if (headUrl.isNullOrBlank()) {
                        val bundle = Bundle()
                        bundle.putString("extra_uid", user.uid)
                        val courier = Courier.getInstance()
                        courier.startActivity(
                            v.context,
                            Route.Builder().module("main").path("user").extras(bundle).build()
                        )
                    } else {
                        LinkUtils.openLink(v.context, headUrl)
                    }
                }
            })
            holder.name.text = user.nick

            // A null time gives an empty string. For a time that formats to "x" the line reads "x"
            // plus four spaces and then the identity title; an empty or blank result shows the
            // identity title alone.
            val trim = TimeUtils.formatTime(data.time?.trim()) ?: ""
            val info = trim.takeIf { !it.isNullOrBlank() }?.let { "$it    " } ?: ""
            holder.info.text = info + user.userIdentity.title

            // Hides the follow button when the shown user's uid equals the signed-in user's uid.
            holder.attentionButton.visibility =
                if (user.uid == UserInfoUtils.getUid(holder.itemView.context)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // Only is_following == 1 counts as followed; any other value gets the unfollowed
            // label, bold type and the icon.
            holder.attentionButton.text = if (user.is_following == 1) {
                "已关注"
            } else {
                "关注"
            }
            holder.attentionButton.isSelected = (user.is_following == 1)
            holder.attentionButton.typeface = Typeface.defaultFromStyle(
                if (user.is_following == 1) {
                    Typeface.NORMAL
                } else {
                    Typeface.BOLD
                }
            )
            // A resource id of 0 means no drawable, so a followed user's button has no leading
            // icon.
            holder.attentionButton.setCompoundDrawablesWithIntrinsicBounds(
                if (user.is_following == 1) {
                    0
                } else {
                    R.drawable.ci_svg_attention_icon_wrapper
                }, 0, 0, 0
            )
            holder.attentionButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Chooses the action from isSelected as set at bind time. The click itself
                    // does not change the label or selection, so the button only changes when the
                    // row is bound again.
                    if (holder.attentionButton.isSelected) {
                        infoViewModel.triggerUnFollow(user.uid)
                    } else {
                        infoViewModel.triggerFollow(user.uid)
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passes false for attachToRoot because RecyclerView attaches the row itself, while the
        // parent still supplies layout params.
        return ViewHolder(inflater.inflate(R.layout.clinfo_detail_user_item, parent, false))
    }
}
