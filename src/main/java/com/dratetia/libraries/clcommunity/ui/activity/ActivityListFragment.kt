package com.dratetia.libraries.clcommunity.ui.activity

import android.graphics.Color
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
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.ui.activity.adapter.provider.AwardUserProvider
import com.dratetia.libraries.clcommunity.ui.activity.viewmodel.ActivityViewModel
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter

/** An activity: its title, text and rewarded users, then its topics, hottest or newest by the tab chosen. */
class ActivityListFragment : Fragment() {
    private lateinit var activityId: String
    private lateinit var hotTab: TextView
    private lateinit var newTab: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.clcom_fragment_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activityId = requireArguments().getString(ARG_ID)!!
        val title = view.findViewById<TextView>(R.id.activity_title)
        val content = view.findViewById<TextView>(R.id.activity_content)
        val awards = view.findViewById<RecyclerView>(R.id.activity_award_list)
        awards.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val awardAdapter = MultiTypeAdapter()
        awardAdapter.register(UserInfo::class.java, AwardUserProvider())
        awards.adapter = awardAdapter

        val viewModel = ViewModelProviders.of(requireActivity()).get(ActivityViewModel::class.java)
        viewModel.activityInfoData.observe(viewLifecycleOwner, Observer { info ->
            title.text = info.title
            content.text = info.content
            val users = info.awardList ?: mutableListOf()
            awards.visibility = if (users.isEmpty()) View.GONE else View.VISIBLE
            awardAdapter.items = users
            awardAdapter.notifyDataSetChanged()
        })
        viewModel.load(activityId)

        hotTab = view.findViewById(R.id.activity_tab_hot)
        newTab = view.findViewById(R.id.activity_tab_new)
        hotTab.setOnClickListener { showTab(false) }
        newTab.setOnClickListener { showTab(true) }
        if (savedInstanceState == null) showTab(false)
    }

    private fun showTab(newest: Boolean) {
        hotTab.setTextColor(if (newest) Color.parseColor("#666666") else Color.parseColor("#3aaffd"))
        newTab.setTextColor(if (newest) Color.parseColor("#3aaffd") else Color.parseColor("#666666"))
        val fragment = if (newest) FragmentActivityNew.newInstance(activityId) else FragmentActivityHot.newInstance(activityId)
        childFragmentManager.beginTransaction().replace(R.id.activity_topics, fragment).commitAllowingStateLoss()
    }

    companion object {
        private const val ARG_ID = "activity_id"

        @JvmStatic
        fun newInstance(activityId: String, extras: Bundle?): ActivityListFragment {
            val fragment = ActivityListFragment()
            val args = Bundle()
            extras?.let { args.putAll(it) }
            args.putString(ARG_ID, activityId)
            fragment.arguments = args
            return fragment
        }
    }
}
