package com.dratetia.support.ad.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dratetia.support.ad.data.AdData2
import com.dratetia.support.ad.view.AdBannerView

/** A banner's ads as pictures that open their link when tapped. */
class DefaultAdAdapter(private val bannerView: AdBannerView) : AdAdapter {

    private val ads = ArrayList<AdData2>()
    private val observers = ArrayList<AdAdapterObserver>()

    override val count: Int
        get() = ads.size

    override fun getAd(position: Int): AdData2? = ads.getOrNull(position)

    override fun createView(container: ViewGroup, position: Int): View {
        val ad = ads[position]
        val image = ImageView(container.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(container.context).load(ad.mediaUrl).into(image)
        image.setOnClickListener {
            bannerView.stateListener?.onAdClicked(ad)
            ad.handleClick(it)
        }
        return image
    }

    override fun addObserver(observer: AdAdapterObserver) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    override fun removeObserver(observer: AdAdapterObserver) {
        observers.remove(observer)
    }

    /** Appended ads go after the shown ones, so the shown ad keeps its position. */
    override fun restorePosition(position: Int) {
    }

    override fun replaceAds(ads: List<AdData2>) {
        val copy = ArrayList(ads)
        this.ads.clear()
        this.ads.addAll(copy)
        observers.toList().forEach { it.onAdsChanged(false) }
    }

    override fun appendAds(ads: List<AdData2>) {
        this.ads.addAll(ads)
        observers.toList().forEach { it.onAdsChanged(true) }
    }
}
