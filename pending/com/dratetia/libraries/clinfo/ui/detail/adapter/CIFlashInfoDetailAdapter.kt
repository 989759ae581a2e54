/*
 * Keeps a multi-type list in which FlashInfoItem rows are drawn by one InformationWebViewProvider
 * and FlashInfoProvider.FlashInfoData rows by a FlashInfoProvider. The web-view provider is kept
 * in a field, so the host can refresh it, release it and show a template through this adapter.
 */
package com.dratetia.libraries.clinfo.ui.detail.adapter

import androidx.fragment.app.FragmentActivity

import com.dratetia.libraries.clinfo.data.detail.FlashInfoItem
import com.dratetia.libraries.clinfo.ui.detail.provider.FlashInfoProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationWebViewProvider
import com.dratetia.libraries.clinfo.utils.TemplateResolver
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.support.clutils.utils.EmptyUtils

class CIFlashInfoDetailAdapter(private val activity: FragmentActivity) : BaseMultiAdapter() {

    /**
     * The same instance is registered for FlashInfoItem rows and receives every refresh, release
     * and template call, so all of those calls reach the provider that draws those rows.
     */
    private val webViewProvider: InformationWebViewProvider

    init {
        this.webViewProvider = InformationWebViewProvider(activity)

        register(FlashInfoItem::class.java, webViewProvider)
        register(FlashInfoProvider.FlashInfoData::class.java, FlashInfoProvider())
    }

    override fun setList(list: List<Any>) {
        itemList.clear()
        itemList.addAll(list as Collection<Any>)
        notifyDataSetChanged()
    }

    fun refreshWebView() {
        webViewProvider.refresh()
    }

    fun insertItem(item: Any, pos: Int) {
        // The item is dropped when EmptyUtils reports it empty or pos is past the end; pos equal
        // to the size appends it, e.g. size 3 and pos 3 adds a fourth row.
        if (EmptyUtils.isEmpty(item) || itemList.size < pos) return
        itemList.add(pos, item)
        notifyItemRangeInserted(pos, 1)
    }

    fun insertItems(items: List<Any>, pos: Int) {
        if (EmptyUtils.isEmpty(items) || items.isEmpty() || itemList.size < pos) return
        itemList.addAll(pos, items)
        notifyItemRangeInserted(pos, items.size)
    }

    fun releaseWebView() {
        webViewProvider.release()
    }

    /**
     * dismiss is handed to the web-view provider unchanged.
     */
    fun showTemplate(templateResolver: TemplateResolver, dismiss: () -> Unit) {
        webViewProvider.showTemplate(templateResolver, dismiss)
    }

}
