package com.dratetia.libraries.clcommunity.ui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.empty.EmptyReplyModel
import com.dratetia.libraries.clui.multitype.ItemViewProvider

/** The row of a reply list without replies: it asks for the first one. */
class EmptyReplyProvider : ItemViewProvider<EmptyReplyModel, EmptyReplyProvider.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.clcom_row_empty_reply, parent, false))

    override fun onBindViewHolder(holder: Holder, item: EmptyReplyModel) {
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
