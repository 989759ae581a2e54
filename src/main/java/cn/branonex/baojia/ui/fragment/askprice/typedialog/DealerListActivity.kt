/*
 * Shows a full-screen list of dealers for a price request. onCreate inflates the layout, gets
 * AskFloorDialogViewModel and sets up a vertical RecyclerView whose adapter maps dealer and logo
 * items to their binders. It then asks the view model to load and observes its dealer LiveData,
 * and each emission rebuilds the whole item list.
 */
package cn.branonex.baojia.ui.fragment.askprice.typedialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.model.YiCheDealerList
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.askprice.DealerItemViewBinder
import cn.branonex.baojia.ui.fragment.askprice.LogoViewBinder
import cn.branonex.baojia.viewModel.AskFloorDialogViewModel
import com.dratetia.libraries.clui.multitype.Items

class DealerListActivity: BaseActionBarActivity() {

    companion object {
        /**
         * Starts the screen with no extras; everything it shows comes from the view model request.
         */
        fun enterActivity(context: Context) {
            context.startActivity(Intent(context, DealerListActivity::class.java))
        }
    }

    private lateinit var askFloorViewModel: AskFloorDialogViewModel
    private lateinit var mListView: RecyclerView
    private lateinit var adapter: SimpleMultiAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_dealer_list)
        askFloorViewModel = ViewModelProviders.of(this).get(AskFloorDialogViewModel::class.java)
        initView()
        loadDealerList()
    }

    private fun loadDealerList() {
        askFloorViewModel.requestDealerList()
        // Observing with this activity as owner ties updates to its lifecycle; each emission
        // replaces the adapter's items rather than appending to them.
        askFloorViewModel.dealerListDataLiveData.observe(this, Observer {
            val items = Items()
            it?.data?.list?.let { list ->
                items.addAll(list)
            }
            // The logo, when present, is added after all dealers so it appears last; a null
            // response gives an empty list.
            it?.data?.from_logo?.let { logo ->
                items.add(LogoViewBinder.LogoItem(logo))
            }
            adapter.setItems(items)
        })
    }

    private fun initView() {
        mListView = findViewById(R.id.mListView)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mListView.layoutManager = linearLayoutManager
        adapter = SimpleMultiAdapter()
        // Binders are chosen by item class: YiCheDealerList goes to DealerItemViewBinder, and
        // LogoItem goes to LogoViewBinder.
        adapter.register(YiCheDealerList::class.java, DealerItemViewBinder())
        adapter.register(LogoViewBinder.LogoItem::class.java, LogoViewBinder())
        mListView.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, so the title and back handling are applied again each time the screen
        // becomes visible; the navigation arrow acts like the system back.
        toolbar.setTitle("经销商选择")
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

}
