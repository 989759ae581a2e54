/*
 * Shows one ad banner inside a FrameLayout, either for a single ad or for a group whose order list
 * is tried entry by entry. bindAd is the entry point. For a group, showOrderList arms the public
 * fail callback through showAdWithFail for the entry at index current. prepareAdView then either
 * fires that callback or builds the banner through createBannerView. The overridden addView
 * appends a close button after the first child, so the isShowClose flag must be settled before the
 * banner is added.
 */
package com.dratetia.support.ad.business.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dratetia.support.ad.business.MixedAdBannerView
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.core.AdSdk
import com.dratetia.support.ad.data.AdGroupData
import com.dratetia.support.ad.data.AdData2
import com.dratetia.support.ad.data.AdType
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.stat.EventReporter
import com.dratetia.support.ad.utils.AdTracker
import com.dratetia.support.ad.view.AdBaseViewGroup
import com.dratetia.support.ad.view.AdCloseView
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.image.DiskCacheStrategy
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DisplayUtils

class MixedAdBannerAdapterView : FrameLayout {
    /**
     * Set per entry by showAdWithFail and read by prepareAdView, so any value a caller assigns is
     * overwritten once an order list runs.
     */
    var fail: (() -> Unit)? = null
    /**
     * Invoked when the close button is tapped.
     */
    var dislike: (() -> Unit)? = null
    /**
     * Index into the order list, advanced only by the failure callback built in showOrderList.
     */
    private var current = 0
    private var mWidth: Int = 0
    private var isShowClose: Boolean = false
    lateinit var adContainer: AdBaseViewGroup

    constructor(context: Context) : super(context) {
        mWidth = DisplayUtils.pxToDp(context.resources.displayMetrics.widthPixels)
        adContainer = MixedAdBannerView(context)
        isShowClose = true
        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mWidth = DisplayUtils.pxToDp(context.resources.displayMetrics.widthPixels)
        adContainer = MixedAdBannerView(context)
        isShowClose = true
        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    constructor (context: Context, attrs: AttributeSet?, attr: Int) : super(context, attrs, attr) {
        mWidth = DisplayUtils.pxToDp(context.resources.displayMetrics.widthPixels)
        adContainer = MixedAdBannerView(context)
        isShowClose = true
        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Places the close button at the top end with 5dp right and top margins, over the banner.
     */
    private fun addCloseView() {
        val vClose = AdCloseView(context)
        val reLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        reLayoutParams.rightMargin = DisplayUtils.dpToPx(5F)
        reLayoutParams.topMargin = DisplayUtils.dpToPx(5F)
        reLayoutParams.gravity = Gravity.END
        vClose.layoutParams = reLayoutParams
        vClose.setResultClose {
            dislike?.invoke()
        }
        addView(vClose)
    }

    override fun addView(child: View?) {
        super.addView(child)
        // The close button is added once, after the first child
        if (childCount == 1 && isShowClose) {
            addCloseView()
        }
    }

    /**
     * The width and container given here replace the constructor defaults, and the container is
     * the one passed to the click handlers. A null ad shows nothing. A group whose order list is
     * null or empty takes the else branch and is built as a single banner.
     */
    fun bindAd(ad: AdData2?, adContainer: AdBaseViewGroup, width: Int) {
        this.mWidth = width
        this.adContainer = adContainer
        if (ad is AdGroupData && !ad.orderList().isNullOrEmpty()) {
            EventReporter.onEvent(AdSdk.instance().appContext(), "ads_sdk_event", "SDK广告请求_${ad.id}")
            ad.orderList()?.let { showOrderList(it) }
        } else {
            // A CLAdData whose view state is "current_default_view" is shown without the request
            // event.
            if (ad is CLAdData && ad.viewState() != "current_default_view") {
                EventReporter.onEvent(AdSdk.instance().appContext(), "ads_sdk_event", "SDK广告请求_${ad.id}")
            }
            if (ad != null) {
                createBannerView(ad)
            }
        }
    }

    /**
     * Public hook so outside code can run the detach handling of FrameLayout.
     */
    fun onDetach() {
        super.onDetachedFromWindow()
    }

    /**
     * Example with three entries where the first two have no image URL: entry 0 fails and sets
     * current to 1, entry 1 fails and sets current to 2. Entry 2 is the last, so it gets a null
     * callback and the chain stops even if it also fails.
     */
    private fun showOrderList(orderListData: List<AdData2>?) {
        if (orderListData.isNullOrEmpty()) return
        if (current == orderListData.size - 1) {
            showAdWithFail(orderListData[current], null)
        } else {
            // On failure, move on to the next ad in the list
            showAdWithFail(orderListData[current]) {
                current++
                showOrderList(orderListData)
            }
        }
    }

    private fun showAdWithFail(ad: AdData2, fail: (() -> Unit)?) {
        this.fail = fail
        prepareAdView(ad)
    }


    private fun prepareAdView(ad: AdData2): View {
        val bannerImg = ad.imageUrl()
        // With no image URL a bare placeholder is returned, with no tracking and no banner, and
        // the fallback, if any, moves on to the next entry.
        if (bannerImg.isNullOrEmpty()) {
            fail?.invoke()
            return View(context)
        }
        AdTracker.track(ad, false)
        // With an image URL the banner is built and shown.
        if (ad is CLAdData) {
            ad.updateViewState("current_fail_view")
        }
        return createBannerView(ad)
    }

    fun createBannerView(ad: AdData2): View {
        // Inflated without attaching so it takes this parent's layout params. It is added at the
        // end through the overridden addView.
        val bannerView = LayoutInflater.from(context).inflate(R.layout.clad_mixed_banner_item, this, false)
        val adWrapperView = bannerView.findViewById<AdImageWrapperView>(R.id.banner_ad_wrapper)
        val ivBannerImg = bannerView.findViewById<ImageView>(R.id.banner_image)
        // adContainer here is the class field.
        adWrapperView.bindAd(3, ad)
        val builder: ImageRequest.Builder
        // Loads the image from the URL straight into the banner's ImageView, caching the source on
        // disk and skipping the load animation.
        builder = ImageRequest.Builder()
            .url(ad.imageUrl())
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .dontAnimate()
            .into(ivBannerImg)
        ImageLoader.display(bannerView.context, builder.build())
        bannerView.setOnClickListener {
            ad.performClick(adContainer)
            ad.reportClick(adContainer)
        }
        // This must happen before addView, because addView checks the flag. Otherwise banners that
        // are not plain ads would still get a close button.
        if (ad.type != AdType.Ad) {
            isShowClose = false
        }
        addView(bannerView)
        return bannerView
    }
}
