package com.dratetia.module.usedcartrader.adpter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.MerchantCarSourceTitle

/** The title row over a merchant's cars on sale. */
class MerchantCarSourceTitleProvider : ItemViewBinder<MerchantCarSourceTitle, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(inflater.inflate(R.layout.cluct_item_merchant_car_title, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: MerchantCarSourceTitle) {
    }
}
