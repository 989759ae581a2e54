/*
 * Shows a forum card with an icon, name and intro from a ForumModel, plus a row of circular user
 * avatars built in code inside clHead. The constructor inflates the layout once and caches its
 * views. bindForum can be called again because it first removes the avatars it added before, which
 * avatarViews tracks. Tapping the card opens ForumMainAreaActivity for the bound forum's fid.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.ForumModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

class ForumChelunhuiView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val iconView: SimpleDraweeView
    private val titleView: TextView
    private val infoView: TextView
    private val headLayout: ConstraintLayout
    /**
     * Holds only the views this class added to headLayout, so rebinding removes them and leaves
     * the inflated views alone.
     */
    private val avatarViews = ArrayList<View>()

    init {
        inflate(context, R.layout.cc_forum_chelunhui_view, this)
        iconView = findViewById(R.id.ivIcon)
        titleView = findViewById(R.id.tvTitle)
        infoView = findViewById(R.id.tvInfo)
        headLayout = findViewById(R.id.clHead)
    }

    fun bindForum(content: ForumModel) {
        avatarViews.forEach { headLayout.removeView(it) }
        avatarViews.clear()
        // If user_list is null, the header shows no avatars, because the old ones were already
        // removed above.
        content.user_list?.let {
            // Holds the previous avatar's id, which each new avatar uses as its start anchor.
            var lastId: Int? = null
            for (userInfo in it) {
                val iconView = SimpleDraweeView(context)
                val head = LayoutParams(
                        DensityUtils.dip2px(20f),
                        DensityUtils.dip2px(20f)
                )
                head.topToTop = LayoutParams.UNSET
                head.bottomToBottom = LayoutParams.UNSET
                if (lastId == null) {
                    head.startToStart = LayoutParams.UNSET
                } else {
                    // Each avatar's start is aligned to the previous avatar's start with a 16dp
                    // margin. Avatars are 20dp wide, so neighbours overlap by 4dp; for example,
                    // the third avatar begins 32dp after the first.
                    head.startToStart = lastId
                    head.marginStart = DensityUtils.dip2px(16f)
                }
                iconView.setImageURI(userInfo.avatar)
                iconView.id = View.generateViewId()
                lastId = iconView.id
                val fromCornersRadius = RoundingParams.fromCornersRadius(5f)
                fromCornersRadius.setBorder(Color.WHITE, 2f)
                fromCornersRadius.setRoundAsCircle(true)
                iconView.hierarchy.roundingParams = fromCornersRadius
                headLayout.addView(iconView, head)
                avatarViews.add(iconView)
            }
        }
        iconView.setImageURI(content.picture)
        titleView.text = content.name
        infoView.text = content.detail_intro

        // The listener is replaced on every bind, so a click uses the fid of the most recently
        // bound content.
        setOnClickListener {
            ForumMainAreaActivity.start(context, content.fid)
        }

    }
}
