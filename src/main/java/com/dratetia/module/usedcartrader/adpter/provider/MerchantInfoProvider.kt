package com.dratetia.module.usedcartrader.adpter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.MerchantInfo

/** The merchant heading its shop: name, address, cars on sale, and a call button. */
class MerchantInfoProvider(private val phoneClick: () -> Unit) : ItemViewBinder<MerchantInfo, MerchantInfoProvider.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.merchant_name)
        val address: TextView = view.findViewById(R.id.merchant_address)
        val carCount: TextView = view.findViewById(R.id.merchant_car_count)
        val phone: View = view.findViewById(R.id.merchant_phone)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.cluct_item_merchant_info, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: MerchantInfo) {
        holder.name.text = item.name
        holder.address.text = item.address
        holder.carCount.text = "在售${item.carCount}辆"
        holder.phone.setOnClickListener { phoneClick() }
    }
}
