/*
 * Supplies the pages of an ad banner pager: an AdData that is GDT data with no nativeAd becomes a
 * live SDK BannerView, and any other item becomes an inflated image page loaded through
 * ImageLoader. With more than one ad, the count is Int.MAX_VALUE and positions wrap by remainder,
 * so paging seems endless. When a BannerView reports no ad, an image page is swapped in, the item
 * is dropped from data and the pager is refreshed, and the container is hidden once the count
 * reaches zero. Callers feed data through onAdDataLoaded or onAdDataUpdated and call onDestroy to
 * release banners still held in gdtViews.
 */
package com.dratetia.support.ad.adapter

import android.app.Activity
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dratetia.support.ad.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.GDTAdData
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.climageloader.CacheStrategy
import com.dratetia.support.climageloader.ImageConfig
import com.dratetia.support.climageloader.ImageLoader
import com.qq.e.ads.banner.ADSize
import com.qq.e.ads.banner.BannerADListener
import com.qq.e.ads.banner.BannerView
import com.qq.e.comm.util.AdError
import com.viewpagerindicator.InfinitePagerAdapter
import kotlin.math.sqrt

class GDTBannerViewPagerAdapter(
    private val activity: Activity,
    private val adContainer: AdContainer,
    private val radius: Int = 0
) : PagerAdapter(), InfinitePagerAdapter {
    var currentView: View? = null
    private val data: MutableList<AdData> = mutableListOf()
    /**
     * Banners created by instantiateItem and not yet destroyed by destroyItem or onNoAD; onDestroy
     * releases whatever is left.
     */
    private val gdtViews: MutableList<BannerView> = arrayListOf()


    fun getItem(position: Int): AdData {
        return data[getRealPosition(position)]
    }

    private fun getRealPosition(position: Int): Int {
        // Maps a virtual position to a data index, e.g. with 3 ads position 7 gives 1. Data must
        // not be empty; getCount returns 0 then, so the pager never asks.
        return position.rem(data.size)
    }

    override fun getItemPosition(obj: Any): Int {
        // Every notifyDataSetChanged rebuilds all pages, which is how removed or replaced ads
        // leave the pager.
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = data[getRealPosition(position)]
        val view: Any = if (item is GDTAdData && item.nativeAd == null) {
            val bannerView = BannerView(activity, ADSize.BANNER, item.appId, item.posId)
            bannerView.setADListener(object : BannerADListener {
                override fun onADReceiv() {
                }

                override fun onADExposure() {
                }

                override fun onADClosed() {
                }

                override fun onADClicked() {
                    item.onClick(adContainer)
                }

                override fun onADLeftApplication() {
                }

                override fun onADOpenOverlay() {
                }

                override fun onADCloseOverlay() {
                }

                // The failed banner stays the page key, so the image page is stored in its tag for
                // destroyItem to remove later. Removing the item shifts the indices of all later
                // ads.
                override fun onNoAD(error: AdError?) {
                    val normalView = generateNormalAdView(item, container)
                    gdtViews.remove(bannerView)
                    bannerView.destroy()
                    container.removeView(bannerView)
                    if (normalView != null) {
                        container.addView(normalView)
                        bannerView.tag = normalView
                    }
                    data.remove(item)
                    notifyDataSetChanged()
                    if (this@GDTBannerViewPagerAdapter.count == 0) {
                        (adContainer as? View)?.visibility = View.GONE
                    }
                }
            })
            bannerView.loadAD()
            bannerView.setRefresh(0)
            gdtViews.add(bannerView)
            container.addView(bannerView)
            bannerView
        } else {
            // With no image, Unit becomes the page key; isViewFromObject never matches it, so that
            // page stays blank.
            generateNormalAdView(item, container)?.also {
                container.addView(it)
            } ?: Unit
        }
        return view
    }

    private fun generateNormalAdView(item: AdData, container: ViewGroup): View? {
        // No image means no page; callers treat null as nothing to add.
        if (item.image.isNullOrEmpty()) return null
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.clad_gdt_banner_item, container, false)
        val imageWrapper: AdImageWrapperView = view.findViewById(R.id.banner_ad_wrapper)
        val imageView: ImageView = view.findViewById(R.id.banner_image)
        imageWrapper.initSourceWithType(
            3,
            item
        )
        val imageConfig = ImageConfig.Builder()
            .url(item.image)
            .cacheStrategy(CacheStrategy.SOURCE)
            .centerCrop()
            .into(imageView)
        if (radius > 0) {
            imageConfig.roundRadiusPx(radius)
            // keep the ad mark inside the rounded corner
            val layoutParams = imageWrapper.layoutParams as FrameLayout.LayoutParams
            // The inset from the corner to the arc along the diagonal is r minus r over root 2,
            // e.g. radius 20 gives 20 minus 14.14, truncated to 5.
            val margin =
                (radius - radius.div(sqrt(2.0))).toInt()
            layoutParams.leftMargin = margin
            layoutParams.bottomMargin = margin
            imageWrapper.layoutParams = layoutParams
        }
        ImageLoader.displayImage(view.context, imageConfig.build())
        view.setOnClickListener {
            item.onClick(adContainer)
            item.openAd(adContainer)
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // A banner replaced after onNoAD also has its image page, found in its tag, taken off the
        // container.
        if (obj is BannerView) {
            obj.destroy()
            gdtViews.remove(obj)
            (obj.tag as? View)?.let { container.removeView(it) }
        }
        // BannerView is a View too, so banners are also removed here.
        if (obj is View) {
            container.removeView(obj)
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    // more than one ad: practically endless paging
    override fun getCount(): Int {
        // A single ad gives one page that does not scroll.
        return when (data.size) {
            0 -> 0
            1 -> 1
            else -> Int.MAX_VALUE
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // Kept so that singleUpdate can refresh the visible page in place; it is null when the
        // page key is Unit.
        currentView = obj as? View
    }

    /**
     * The indicator shows the real number of ads, not the virtual count.
     */
    override fun getIndicatorCount(): Int {
        return data.size
    }

    override fun getIconResId(position: Int): Int {
        return R.drawable.clad_indicate_drawable
    }

    fun onAdDataLoaded(ads: List<AdData>) {
        data.clear()
        data.addAll(ads)
        notifyDataSetChanged()
    }

    /**
     * Merges by id. A known id is replaced in place and a new one is appended. Only an append
     * triggers a full refresh; replacements alone refresh the view only when exactly one ad
     * exists, through singleUpdate.
     */
    fun onAdDataUpdated(ads: List<AdData>) {
        var needNotify = false
        ads.forEach { ad ->
            val index = data.indexOfFirst { d ->
                d.id == ad.id
            }
            if (index != -1) {
                data[index] = ad
            } else {
                data.add(ad)
                needNotify = true
            }
        }
        if (needNotify) {
            notifyDataSetChanged()
        } else if (data.size == 1) {
            singleUpdate()
        }
    }

    /**
     * Rebinds the visible image page to data[0] with a 1000 ms cross-fade instead of rebuilding
     * it; a banner page falls back to a full refresh. Does nothing if no page has become primary
     * yet.
     */
    private fun singleUpdate() {
        currentView?.also { view ->
            if (view !is BannerView) {
                val item = data[0]
                Glide.with(view.context)
                    .load(item.image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade(1000)
                    .into(view.findViewById<ImageView>(R.id.banner_image))
                view.setOnClickListener {
                    item.onClick(adContainer)
                    item.openAd(adContainer)
                }
            } else {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Destroys every banner still alive and empties the list; pages built afterwards register new
     * ones.
     */
    fun onDestroy() {
        gdtViews.forEach {
            it.destroy()
        }
        gdtViews.clear()
    }
}
