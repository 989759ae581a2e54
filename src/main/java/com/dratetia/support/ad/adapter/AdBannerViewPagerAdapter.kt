package com.dratetia.support.ad.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * The pages of a banner: with more than one ad the pages go round (page n shows ad n modulo the
 * count), so the banner can always scroll on.
 */
class AdBannerViewPagerAdapter(private var adapter: AdAdapter) : PagerAdapter() {

    private var currentPosition = 0

    fun bindAdapter(adapter: AdAdapter) {
        this.adapter = adapter
        notifyDataSetChanged()
    }

    fun toRealPosition(position: Int): Int = if (adapter.count == 0) 0 else position % adapter.count

    /** The ad shown now. */
    fun getCurrentPosition(): Int = toRealPosition(currentPosition)

    override fun getCount(): Int = if (adapter.count > 1) adapter.count * ROUNDS else adapter.count

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = adapter.createView(container, toRealPosition(position))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        currentPosition = position
    }

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    private companion object {
        const val ROUNDS = 1000
    }
}
