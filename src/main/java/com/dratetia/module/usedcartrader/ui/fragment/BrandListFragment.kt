package com.dratetia.module.usedcartrader.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.state.ErrorInfo
import com.dratetia.module.usedcartrader.viewmodel.CarSeriesListViewModel

/** The series of the brand in the argument "brand_id" that have used cars; a failed or empty answer says so. */
class BrandListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cluct_fragment_brand_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<ListView>(R.id.series_list)
        val tip = view.findViewById<TextView>(R.id.tip)
        val viewModel = ViewModelProvider(this).get(CarSeriesListViewModel::class.java)
        viewModel.carSeriesData.observe(viewLifecycleOwner, Observer { resource ->
            val series = resource.body?.data
            if (resource.state !is ErrorInfo.LoadStateSuccess || resource.body?.code != 1 || series.isNullOrEmpty()) {
                tip.visibility = View.VISIBLE
                return@Observer
            }
            tip.visibility = View.GONE
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, series.map { it.name })
        })
        viewModel.loadCarSeries(arguments?.getString("brand_id"))
    }
}
