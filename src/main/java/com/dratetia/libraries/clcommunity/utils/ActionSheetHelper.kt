package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import cn.branonex.drivingtest.widget.dialog.ActionSheetDialog
import cn.branonex.drivingtest.widget.dialog.DialogItem

/** The action sheets of a reply: its actions, and the reasons a manager gives for deleting it. */
object ActionSheetHelper {

    /** A sheet of actions, each with its id. */
    class Menu(context: Context, private val ids: List<Int>, private val texts: List<String>) :
        ActionSheetDialog(context, texts.map { text -> DialogItem().apply { setText(text) } }) {

        fun getItemId(position: Int): Int = ids[position]

        fun getItemText(position: Int): String = texts[position]

        fun setHeaderTitle(title: String) = setTitle(title)
    }

    /** The actions on a reply (type 0): delete (id 1). */
    fun createMenu(context: Context, type: Int): Menu = Menu(context, listOf(1), listOf("删除"))

    /** Why a manager deletes a reply. */
    fun createReasonMenu(context: Context): Menu {
        val reasons = listOf("广告", "灌水", "违规内容", "人身攻击", "其他")
        return Menu(context, reasons.indices.toList(), reasons)
    }
}
