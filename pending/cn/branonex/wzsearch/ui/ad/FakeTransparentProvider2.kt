/*
 * Lays out one ad inside a shared layout in one of two modes. For TransparentImage ads it shows
 * the SDK wrapper at the fixed width and height given to the constructor, plus a
 * FakeTransparentView holding the locally stored image. For any other ad that reaches setupView,
 * it fills a forum-topic-styled custom view through a lazily created holder and a ForumTopicModel.
 * The holder, model and wrapper reference are fields, so each setupView call rebinds and
 * overwrites what the previous call set. The lifecycle callbacks do nothing.
 */
package cn.branonex.wzsearch.ui.ad

import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import cn.branonex.baojia.R
import cn.branonex.drivingtest.app.JiaKaoTongApplication
import cn.branonex.drivingtest.model.forum.ForumTopicModel
import cn.branonex.drivingtest.ui.bbs.forum.adapter.TieBaMainAreaAdapter.TopicAdViewHolder
import cn.branonex.drivingtest.utils.DisplayUtils
import cn.branonex.drivingtest.utils.GlideHelper
import cn.branonex.drivingtest.utils.ImageSizeUtils
import cn.branonex.drivingtest.utils.TextFormatUtils
import cn.branonex.drivingtest.utils.UserUtils

import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ImageDisplayType
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.FakeTransparentView
import com.dratetia.support.ad.view.provider.AdViewProvider
import com.dratetia.support.climageloader.ImageConfig
import com.dratetia.support.climageloader.ImageLoader

/**
 * 假装透明的（既有自定义view又有广告SDK自动填充的）广告视图
 */
class FakeTransparentProvider2(private val width: Int, private val height: Int) : AdViewProvider() {
    /**
     * This one layout holds the views for both modes, and setupView switches between them by
     * toggling visibility.
     */
    override val layoutId: Int = cn.branonex.drivingtest.R.layout.widget_flow_image_ad_andfaketrans

    /**
     * There is one holder per provider. The custom-view branch of setupView reassigns all of its
     * view fields on every call.
     */
    val adViewHolder: TopicAdViewHolder by lazy {
        TopicAdViewHolder()
    }

    /**
     * setupView stamps the ad id and isAdNew = 1 on this model before filling the custom view.
     */
    var adModel = ForumTopicModel()

    // 广告SDK的视图
    var wrapperView: AdImageWrapperView? = null

    /**
     * Returns true for exactly the two display types whose layouts setupView handles. Both
     * comparisons are evaluated because `or` does not short-circuit.
     */
    override fun isHandleByMe(data: AdData): Boolean {
        return (data.displayType == ImageDisplayType.TransparentImage) or (data.displayType == ImageDisplayType.Unspecified)
    }

    /**
     * The branch is chosen only by displayType. Every type other than TransparentImage takes the
     * custom-view branch.
     */
    override fun setupView(view: AdViewContainer, data: AdData) {
        if (data.displayType == ImageDisplayType.TransparentImage) {
            view.findViewById<View>(cn.branonex.drivingtest.R.id.ad_custom_view).visibility = View.GONE
            view.findViewById<View>(R.id.clad_ad_wrapper).visibility = View.VISIBLE

            // Assigning the mutated params back applies the constructor's pixel size to the
            // container.
            view.layoutParams = view.layoutParams.also {
                it.width = width
                it.height = height
            }

            view.findViewById<AdImageWrapperView>(R.id.clad_ad_wrapper).initSourceWithType(1, data, "广告")
            val fakeTrans: FakeTransparentView = view.findViewById<FakeTransparentView>(R.id.clad_fake_transparent_view)

            // With no local image, the whole container is hidden. Visibility is set in both
            // outcomes so that a container hidden by an earlier call becomes visible again.
            val imgsrc = data.getLocalImage()
            if (imgsrc != null) {
                // The fake-transparent view takes the ad's id as its view id before it receives
                // the image.
                fakeTrans.id = data.id
                fakeTrans.setImage(imgsrc)
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }

        } else {

            // Resets the size to full width and wrapped height, so a container that was sized by
            // the transparent branch does not keep that fixed size.
            view.layoutParams = view.layoutParams.also {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            view.findViewById<View>(cn.branonex.drivingtest.R.id.ad_custom_view).visibility = View.VISIBLE
            view.findViewById<View>(R.id.clad_ad_wrapper).visibility = View.GONE
            adViewHolder.frameLayout = view.findViewById(cn.branonex.drivingtest.R.id.ad_custom_view)
            adViewHolder.rowItem = view.findViewById(cn.branonex.drivingtest.R.id.ll_row_tem)
            adViewHolder.headImg = view.findViewById(cn.branonex.drivingtest.R.id.uimg)
            adViewHolder.adName = view.findViewById(cn.branonex.drivingtest.R.id.topic_ad_uname)
            adViewHolder.title = view.findViewById(cn.branonex.drivingtest.R.id.topic_ad_title)
            adViewHolder.tvAd = view.findViewById(cn.branonex.drivingtest.R.id.tv_ad)
            adViewHolder.adIcon = view.findViewById(cn.branonex.drivingtest.R.id.topic_ad_icon_bottom2)
            adViewHolder.rightOneTv = view.findViewById(cn.branonex.drivingtest.R.id.right_one_tv)
            adViewHolder.leftTv = view.findViewById(cn.branonex.drivingtest.R.id.left_tv)
            adViewHolder.rightTv = view.findViewById(cn.branonex.drivingtest.R.id.right_tv)
            adViewHolder.leftOneTv = view.findViewById(cn.branonex.drivingtest.R.id.left_one_tv)
            adViewHolder.showImg = view.findViewById(cn.branonex.drivingtest.R.id.single_iv)

            // This can stay null if the layout has no such view. In that case updateAdView skips
            // the wrapper setup through its safe call.
            wrapperView =  view.findViewById(cn.branonex.drivingtest.R.id.wrapper_view)

            adModel.setTid(data.id)
            adModel.isAdNew = 1
            updateAdView(adViewHolder, data)
        }
    }

    /**
     * 按帖子列表中广告条目的样式填充视图
     * */
    private fun updateAdView(holder: TopicAdViewHolder, data: AdData) {
        wrapperView?.initSourceWithType(1, data, "广告")

        // The name and avatar shown come from UserUtils, not from the ad data.
        holder.adName.setText(UserUtils.getName())
        // With an empty icon URL no load starts, so the icon view is cleared instead.
        if (!TextUtils.isEmpty(data.getAdIcon())) {
            GlideHelper.ImageHelper.getInstance().load(holder.adIcon!!.context, data.getAdIcon(), holder.adIcon)
        } else {
            holder.adIcon?.setImageDrawable(null)
        }
        holder.headImg.setAvatar(UserUtils.getAvatar(), false)
        holder.rowItem.visibility = View.VISIBLE
        holder.frameLayout.visibility = View.VISIBLE
        holder.tvAd.visibility = View.GONE
        holder.title.setText(TextFormatUtils.format(data.name))

        if (!TextUtils.isEmpty(data.image)) {
            holder.showImg.visibility = View.VISIBLE
            // Missing dimensions become 0 before they are passed to ImageSizeUtils.calculate.
            val imageWidth = data.imageWidth?:0
            val imageHeight = data.imageHeight ?: 0
            // The target width is the screen width minus 24dp. For example, a 1080px screen at
            // density 3 gives 1080 − 72 = 1008px, and the image view is resized to the result.
            val realSize = ImageSizeUtils.calculate(imageWidth, imageHeight, JiaKaoTongApplication.instance().customActivity.resources.displayMetrics.widthPixels - DisplayUtils.dp2px(JiaKaoTongApplication.instance().customActivity, 24.0))
            val layoutParams = holder.showImg.layoutParams
            layoutParams.width = realSize.width
            layoutParams.height = realSize.height
            holder.showImg.layoutParams = layoutParams
            // A light grey placeholder fills the sized view while the image loads.
            val config = ImageConfig.Builder().url(data.image).into(holder.showImg).placeholder(ColorDrawable(0xFFE9E9E9.toInt())).build()
            ImageLoader.displayImage(holder.showImg.context, config)
        } else {
            holder.showImg.visibility = View.GONE
        }
    }

    /**
     * Every lifecycle hook here is empty, so this provider holds nothing that needs pausing or
     * releasing.
     */
    override fun onResume() {

    }

    override fun onStart() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }
}
