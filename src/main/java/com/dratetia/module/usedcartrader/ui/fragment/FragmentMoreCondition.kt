/*
 * Shows a list of extra filter conditions, pre-selects them from a map passed in the fragment
 * arguments, and on confirm posts the adapter's selections over EventBus and closes the host
 * activity. onCreateView inflates the layout once, gets an activity-scoped view model and a new
 * adapter, then runs initView before initData. Whenever the observed condition items change, the
 * adapter first gets the new items and then the stored preset map is applied again.
 */
package com.dratetia.module.usedcartrader.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.adpter.ConditionAdapter
import com.dratetia.module.usedcartrader.event.MoreConditionEvent
import com.dratetia.module.usedcartrader.lifecircle.CLUCOffNullObserver
import com.dratetia.module.usedcartrader.model.NormalRange
import com.dratetia.module.usedcartrader.viewmodel.ConditionViewModel
import org.greenrobot.eventbus.EventBus

class FragmentMoreCondition : Fragment() {
    private lateinit var baseView: View
    private lateinit var list: RecyclerView
    private lateinit var viewModel: ConditionViewModel
    private lateinit var adapter: ConditionAdapter
    private lateinit var tvReset: TextView
    private lateinit var tvEnter: TextView
    /**
     * Preset selections read once from the arguments; they are kept for the fragment's lifetime
     * and re-applied after every item update.
     */
    private val conditionMap = HashMap<String, List<NormalRange>>()
    companion object{
        const val CONDITION_MAP = "condition_map"
    }

    private fun initData() {
        arguments?.apply {
            getSerializable(CONDITION_MAP)?.let {
                try {
                    // If the argument is not a HashMap the cast throws, the trace is printed, and
                    // no presets are applied.
                    conditionMap.putAll(it as HashMap<String, List<NormalRange>>)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        viewModel.loadConditions()
        viewModel.conditionItems().observe(this, CLUCOffNullObserver{
            // Items are assigned before the map is applied, so the presets are matched against the
            // fresh items.
            adapter.items = it
            submitConditionMap()
        })
        tvEnter.setOnClickListener {
            // Selections go to the default bus and the activity finishes right after, so any
            // receiver must already be registered.
            EventBus.getDefault().post(MoreConditionEvent(adapter.collectSelections()))
            activity?.finish()
        }
        tvReset.setOnClickListener {
            // Only the adapter is reset; conditionMap is untouched, so the next item emission
            // restores the presets.
            clearConditions()
        }
    }

    private fun submitConditionMap() {
        adapter.applyConditionMap(conditionMap)
    }

    private fun clearConditions() {
        adapter.reset()
    }

    private fun initView() {
        list = baseView.findViewById(R.id.condition_list)
        tvReset = baseView.findViewById(R.id.tv_rest)
        tvEnter = baseView.findViewById(R.id.tv_ensure)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated once and reused when the fragment's view is recreated
        if(!::baseView.isInitialized) {
            baseView =
                inflater.inflate(R.layout.cluct_fragment_more_condition, container, false)
            activity?.let {
                // The view model is obtained from the activity, so fragments of the same activity
                // share one instance.
                viewModel = ViewModelProviders.of(it).get(ConditionViewModel::class.java)
                adapter = ConditionAdapter(it)
                initView()
                // initView runs first because initData attaches click listeners to the views it
                // finds.
                initData()
            }
        }
        return baseView
    }

}
