/*
 * Builds the views for a large-image Pangolin ad. showNormal inflates a card, sets its title,
 * sizes the image wrapper to a 16:9 box nearly as wide as the screen, loads the ad image and sets
 * the action label. render takes an ad view that already exists and places it in the content frame
 * of a second layout. getViewWidth gives the matching width in dp.
 */
package cn.branonex.wzsearch.community.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.drivingtest.R
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.pangolin.view.provider.PangolinViewProvider
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.image.ImageLoader2
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class DetailPangolinBIgImageAdViewProvider : PangolinViewProvider() {


    /**
     * The screen width in pixels goes through px2dp, then 20 is taken off; showNormal takes the
     * same 20 off in pixels through dp2px.
     */
    override fun getViewWidth(context: Context): Float {
        return DensityUtils.px2dp(context.resources.displayMetrics.widthPixels) - 20
    }

    /**
     * Inflating with parent but attachToRoot false lets parent supply the layout params, while the
     * caller decides where the returned view is added.
     */
    override fun showNormal(container: AdViewContainer, parent: ViewGroup, data: PangolinAdData): View {
        val rootView = LayoutInflater
                .from(container.context)
                .inflate(R.layout.clinfo_main_ad_layout, parent, false)

        rootView.findViewById<TextView>(R.id.ci_ad_title).text = data.name

        val imageWrapperView = rootView.findViewById<AdImageWrapperView>(cn.branonex.baojia.R.id.clcom_ad_wrapper_view)

        val lp = imageWrapperView.layoutParams
        // Integer math keeps the box at 16:9. On a 1080 px screen where dp2px(20f) gives 60, the
        // width is 1020 and the height is 1020*9/16 = 573.
        val width = ScreenUtils.getScreenWidth(rootView.context) - DensityUtils.dp2px(20f)
        val height = width * 9 / 16

        lp.width = width
        lp.height = height
        imageWrapperView.layoutParams = lp

        imageWrapperView.renderImages(3, data)

        val imageView = rootView.findViewById<ImageView>(cn.branonex.baojia.R.id.clcom_ad_img)
        val request = ImageRequest.ImageRequestBuilder()
                .url(data.getImageUrl()).into(imageView)
                .build()
        ImageLoader2.displayImage(imageView.context, request)

        val actionTv = rootView.findViewById<TextView>(cn.branonex.baojia.R.id.clcom_ad_action)
        // A null or empty action text falls back to a fixed label; text made only of spaces still
        // counts as set.
        actionTv.text = data.getActionText().takeIf { it?.isNotEmpty() == true } ?: "去看看"

        return rootView
    }


    override fun render(adView: View?): View? {
        // A null ad view returns null before anything is inflated.
        if (adView == null) {
            return null
        }
        val root = LayoutInflater
                .from(adView.context)
                .inflate(R.layout.clinfo_main_ad_layout_pangolin, null)

        val layout = root.findViewById<FrameLayout>(R.id.fl_content)
        // addView throws if adView already has a parent.
        layout.addView(adView)
        return root
    }

}
