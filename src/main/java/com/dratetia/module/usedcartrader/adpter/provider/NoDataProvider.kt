package com.dratetia.module.usedcartrader.adpter.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.NoDataItem

/** Says that a car list has no cars. */
class NoDataProvider : ItemViewBinder<NoDataItem, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.cluct_item_empty, parent, false) as TextView
        view.setText(R.string.cluct_no_car)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: NoDataItem) {
    }
}
