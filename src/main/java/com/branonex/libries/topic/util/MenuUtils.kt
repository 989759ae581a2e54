package com.branonex.libries.topic.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

/** Shows the item's title in the colour. */
fun MenuItem?.color(color: Int) {
    this ?: return
    val text = SpannableString(title?.toString() ?: "")
    text.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    title = text
}

/** Gives the item another title in the colour it has. */
fun MenuItem?.title(text: String) {
    this ?: return
    val old = title
    val span = (old as? Spanned)?.getSpans(0, old.length, ForegroundColorSpan::class.java)?.firstOrNull()
    title = text
    span?.let { color(it.foregroundColor) }
}

/** Puts the menu in the toolbar instead of the items it had. */
fun Toolbar?.menu(menuRes: Int) {
    this ?: return
    menu.clear()
    inflateMenu(menuRes)
}

/** Menu items added from code. */
object MenuUtils {
    /** Adds an item shown as an action; null without a menu. */
    @JvmStatic
    fun addMenuItem(menu: android.view.Menu?, context: android.content.Context, groupId: Int, itemId: Int, order: Int,
                    title: CharSequence): MenuItem? {
        val item = menu?.add(groupId, itemId, order, title) ?: return null
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return item
    }

    @JvmStatic
    fun setMenuItemColor(item: MenuItem?, color: Int) = item.color(color)
}
