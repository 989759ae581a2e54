/*
 * Shows a list of selectable dates and a second list of grouped entries for the chosen date, both
 * fed by a fragment-scoped view model. initView gives each RecyclerView its own multi-type adapter
 * and registers row providers before observeViewModel subscribes, because the observers write
 * straight into those adapters. When dates arrive the first one is selected. Each selection moves
 * the checked flag and asks the view model to change date. The resulting groups are flattened into
 * header, entry or empty rows.
 */
package cn.branonex.baojia.ui.fragment.extracarlist

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.CarIntoMarketConditionModel
import cn.branonex.baojia.model.CarIntoMarketGroupModel
import cn.branonex.baojia.model.CarIntoMarketItemModel
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarDateViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarEmptyProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarItemViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.SelectDateItemViewProvider
import cn.branonex.baojia.viewModel.NewCarIntoMarketViewModel
import com.dratetia.libraries.clui.multitype.Items

class VerticalNewCarIntoMarketFragment : BaseFragment() {

    private lateinit var mainView: View

    private lateinit var recDate: RecyclerView
    private lateinit var recList: RecyclerView

    private lateinit var dateAdapter: SimpleMultiAdapter
    private lateinit var listAdapter: SimpleMultiAdapter

    private lateinit var dateLayoutManager: LinearLayoutManager
    private lateinit var listLayoutManager: LinearLayoutManager

    /**
     * Created on first access and scoped to this fragment, so it lives across view re-creation
     * within the same fragment.
     */
    private val viewModel: NewCarIntoMarketViewModel by lazy {
        ViewModelProviders.of(this).get(NewCarIntoMarketViewModel::class.java)
    }

    /**
     * Holds the single checked date; dateOnClick unchecks it before marking a new one, so at most
     * one date shows as checked.
     */
    private var currentDate: CarIntoMarketConditionModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.bj_fragment_vertical_newcar_market, null)

        initView()
        observeViewModel()

        return mainView
    }

    /**
     * A null date clears the selection but is still passed to changeDate. The whole date list is
     * refreshed because both the old and the new row may change.
     */
    private fun dateOnClick(date: CarIntoMarketConditionModel?) {
        currentDate?.let {
            it.checked = false
        }
        currentDate = date
        date?.let {
            it.checked = true
        }
        dateAdapter.notifyDataSetChanged()
        viewModel.changeDate(date)
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner so the observers stop with the view; a null date list is
        // ignored, while null groups reach showGroups.
        viewModel.dateData().observe(viewLifecycleOwner, Observer { date -> date?.let { showDates(data = it) } })
        viewModel.groupData().observe(viewLifecycleOwner, Observer { group -> showGroups(list = group) })

        // Requested only after both observers are attached, so the loaded result is delivered to
        // them.
        viewModel.loadDates()
    }

    private fun showDates(data: List<CarIntoMarketConditionModel>) {
        val dates = Items()
        dates.addAll(data)
        dateAdapter.items = dates

        // For example, with three dates the first is checked and its groups requested; an empty
        // list selects nothing and leaves the group list as it was.
        if (data.isNotEmpty()) {
            dateOnClick(data[0])
        }
    }

    /**
     * Flattens groups into rows: groups "A" with two entries and "" with one yield header A, two
     * entries, then one entry, since blank names get no header. A null or empty list yields a
     * single empty row.
     */
    private fun showGroups(list: List<CarIntoMarketGroupModel>?) {
        val items = Items()
        list?.let {
            if (it.isNotEmpty()) {
                list.forEach {
                    it.group_name?.let {
                        if (!TextUtils.isEmpty(it)) {
                            items.add(NewCarDateViewProvider.DateHeaderItem(it))
                        }
                    }
                    it.list?.let {
                        items.addAll(it)
                    }
                }
            } else
                items.add(NewCarEmptyProvider.EmptyModel())
        } ?: items.add(NewCarEmptyProvider.EmptyModel())
        listAdapter.items = items
    }

    private fun bindDateProvider() {
        // Clicks on a date row route back to dateOnClick, which keeps selection state and the view
        // model in step.
        dateAdapter.register(CarIntoMarketConditionModel::class.java, SelectDateItemViewProvider { date -> dateOnClick(date) })
    }

    /**
     * Every row type that showGroups adds must have a provider registered here.
     */
    private fun bindListProviders() {
        listAdapter.register(NewCarDateViewProvider.DateHeaderItem::class.java, NewCarDateViewProvider())
        listAdapter.register(CarIntoMarketItemModel::class.java, NewCarItemViewProvider())
        listAdapter.register(NewCarEmptyProvider.EmptyModel::class.java, NewCarEmptyProvider())
    }

    private fun initView() {
        recDate = mainView.findViewById(R.id.rec_date)
        dateLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        dateAdapter = SimpleMultiAdapter()
        recDate.layoutManager = dateLayoutManager
        recDate.adapter = dateAdapter
        bindDateProvider()

        recList = mainView.findViewById(R.id.rec_list)
        listLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        listAdapter = SimpleMultiAdapter()
        recList.layoutManager = listLayoutManager
        recList.adapter = listAdapter
        bindListProviders()
    }
}
