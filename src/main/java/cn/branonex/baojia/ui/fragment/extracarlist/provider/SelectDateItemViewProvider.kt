/*
 * Renders a selectable date tile for each CarIntoMarketConditionModel and reports taps through the
 * constructor's onClick callback. Binding takes the checked look and background from
 * model.isChecked, puts subtitle in the year view and title in the month view, and hides either
 * one when it is null or empty. Nothing here changes isChecked, so the caller must update the
 * models and rebind for a selection to show.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.R
import cn.branonex.baojia.model.CarIntoMarketConditionModel

import com.dratetia.libraries.clui.multitype.ItemViewProvider

class SelectDateItemViewProvider(val onClick: (CarIntoMarketConditionModel) -> Unit) :
    ItemViewProvider<CarIntoMarketConditionModel, SelectDateItemViewProvider.ViewHolder>() {

    override fun onBindViewHolder(
        infoHolder: ViewHolder,
        model: CarIntoMarketConditionModel
    ) {
        // Both branches set the check state and background, because a recycled holder would
        // otherwise keep the previous row's look.
        if (model.isChecked) {
            infoHolder.tvYearView.isChecked = true
            infoHolder.tvMonthView.isChecked = true
            infoHolder.itemView.setBackgroundResource(R.color.clButtonBackgroundColor)
        } else {
            infoHolder.tvYearView.isChecked = false
            infoHolder.tvMonthView.isChecked = false
            infoHolder.itemView.setBackgroundColor(Color.parseColor("#F4F5F6"))
        }
        // A null subtitle and an empty one both give GONE, so the month view takes up the freed
        // space.
        model.subtitle?.run {
            if (isNotEmpty()) {
                infoHolder.tvYearView.text = model.subtitle
                infoHolder.tvYearView.visibility = View.VISIBLE
            } else {
                infoHolder.tvYearView.visibility = View.GONE
            }
        } ?: run {
            infoHolder.tvYearView.visibility = View.GONE
        }

        model.title?.run {
            if (isNotEmpty()) {
                infoHolder.tvMonthView.text = model.title
                infoHolder.tvMonthView.visibility = View.VISIBLE
            } else {
                infoHolder.tvMonthView.visibility = View.GONE
            }
        } ?: run {
            infoHolder.tvMonthView.visibility = View.GONE
        }
        // The listener is replaced on every bind so that a recycled view reports the model now
        // bound to it.
        infoHolder.itemView.setOnClickListener {
            onClick(model)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.bj_item_date_item,
            parent,
            false
        )
    )

    /**
     * This is a nested class rather than an inner one, so a holder keeps no reference to the
     * provider.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvYearView: CheckedTextView = itemView.findViewById<CheckedTextView>(R.id.tv_year)
        val tvMonthView: CheckedTextView = itemView.findViewById<CheckedTextView>(R.id.tv_month)
    }
}
