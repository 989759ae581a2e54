/*
 * Binds a topic model into a row with text, author, footer and one media image. Shared text and
 * user views are filled through ClassifyHelper first. The media part then depends on the video
 * list: without videos, the first images are shown at 16:9 and the play icon is hidden. With
 * videos, the first video's size picks the portrait or landscape sizing and icon. Every branch
 * resets width, ratio and icon visibility, so a recycled holder keeps nothing from its previous
 * item.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.ChelunhuiProvider
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

/**
 * 分类页视频帖子样式，竖屏视频按 2:3 展示，其余按 16:9 展示
 */
class ClassifyLongVideoProvider(fragment: Fragment) :
    BaseItemProvider<MainTopicModel, ClassifyLongVideoProvider.ViewHolder>(fragment) {


    /**
     * The row layout must also contain these two ids.
     */
    class ViewHolder(view: View) : ClassifyContentHolder(view) {
        val ivPic: ImageView = itemView.findViewById(R.id.ivPic)
        val videoIcon: ImageView = itemView.findViewById(R.id.short_video_control_start)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(CommunityUtils.inflate(parent, R.layout.clcom_row_classfiy_long_video))

    override fun onBindViewHolder(holder: ViewHolder, item: MainTopicModel) {
        ClassifyHelper.bindContent(holder, item, fragment.activity)
        ClassifyHelper.bindUser(holder, item, item.user)
        bindFooter(holder, item)
        // A null list and an empty list both take the image-only path.
        if (item.video.isNullOrEmpty()) {
            holder.ivPic.updateLayoutParams<ConstraintLayout.LayoutParams> {
                width = 0
                dimensionRatio = "16:9"
            }
            holder.ivPic.isClickable = false
            ChelunhuiProvider.showImage(item.imgs, holder.ivPic)
            holder.videoIcon.visibility = View.GONE
        } else {
            val firstVideo = item.video?.firstOrNull()
            // Portrait only when both sides are positive and height exceeds width. For example,
            // 720x1280 counts as portrait, while 1280x720, a square or 0x0 fall back to 16:9.
            val video = firstVideo != null && firstVideo.width > 0 && firstVideo.height > 0 && firstVideo.height > firstVideo.width
            if (video) {
                // Width is 37.5% of the screen minus 32dp. On a 1080px screen at density 3, this
                // gives (1080 - 96) * 0.375 = 369px, and the 2:3 ratio makes it about 553px tall.
                val itemWidth = (ScreenUtils.getScreenWidth(CommunityUtils.getContext(holder)) - DensityUtils.dip2px(32f)) *  0.375f
                holder.ivPic.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    width = itemWidth.toInt()
                    dimensionRatio = "2:3"
                }
                holder.videoIcon.setImageResource(R.drawable.clcom_svg_small_video_icon)
            } else {
                holder.ivPic.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // A width of 0 lets the ConstraintLayout constraints set the width, and the
                    // ratio then sets the height.
                    width = 0
                    dimensionRatio = "16:9"
                }
                holder.videoIcon.setImageResource(R.drawable.clcom_svg_big_video_icon)
            }
            ChelunhuiProvider.showVideoCover(CommunityUtils.getContext(holder), item, holder.ivPic)
            // Set explicitly because a reused holder may still have the icon hidden from an
            // image-only item.
            holder.videoIcon.visibility = View.VISIBLE
        }
    }
}
