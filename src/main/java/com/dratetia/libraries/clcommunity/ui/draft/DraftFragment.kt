package com.dratetia.libraries.clcommunity.ui.draft

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branonex.libries.topic.event.DraftChangeEvent
import com.dratetia.libraries.clcommunity.CommunityManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.draft.ForumDraftModelWrapper
import com.dratetia.libraries.clcommunity.ui.draft.vm.DraftViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** The drafts of the kinds asked for (-1: all), latest first; edited through the screen's [DraftViewModel]. */
class DraftFragment : Fragment() {
    private lateinit var adapter: DraftAdapter
    private lateinit var viewModel: DraftViewModel
    private lateinit var empty: TextView
    private lateinit var types: IntArray

    companion object {
        @JvmStatic
        fun newInstance(vararg type: Int): DraftFragment {
            val fragment = DraftFragment()
            fragment.arguments = Bundle().apply { putIntArray("type", type) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.clcom_fragment_draft, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        types = arguments?.getIntArray("type") ?: intArrayOf(-1)
        empty = view.findViewById(R.id.draft_empty)
        val list = view.findViewById<RecyclerView>(R.id.draft_list)
        list.layoutManager = LinearLayoutManager(context)
        adapter = DraftAdapter(this)
        list.adapter = adapter
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                viewModel.selectedCount.value = adapter.getCheckedCount()
            }
        })

        viewModel = ViewModelProviders.of(requireActivity()).get(DraftViewModel::class.java)
        viewModel.editState.observe(viewLifecycleOwner, Observer { adapter.setEditMode(it == 1) })
        viewModel.selectAllEvent.observe(viewLifecycleOwner, Observer {
            if (it == 1) {
                adapter.selectAll()
                viewModel.selectAllEvent.value = 0
            }
        })
        viewModel.deleteEvent.observe(viewLifecycleOwner, Observer {
            if (it == 1) {
                adapter.deleteCheckedDrafts()
                viewModel.deleteEvent.value = 0
                updateCounts()
            }
        })
        load()
        EventBus.getDefault().register(this)
    }

    private fun shows(type: Int) = types.contains(-1) || types.contains(type)

    private fun load() {
        val drafts = CommunityManager.draftProvider().getDrafts().filter { shows(it.type) }
        adapter.setItems(drafts.map { ForumDraftModelWrapper(it) })
        updateCounts()
    }

    private fun updateCounts() {
        val count = adapter.itemCount
        empty.visibility = if (count == 0) View.VISIBLE else View.GONE
        viewModel.draftCount.value = count
        viewModel.selectedCount.value = adapter.getCheckedCount()
    }

    /** A draft was saved, sent or deleted elsewhere: its row follows. */
    @Subscribe
    fun onDraftChange(event: DraftChangeEvent) {
        val model = CommunityManager.draftProvider().findDraft(event.draftId)
        if (model == null) {
            adapter.removeDraft(event.draftId)
            updateCounts()
        } else {
            load()
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
