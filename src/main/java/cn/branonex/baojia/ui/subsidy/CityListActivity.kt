/*
 * Shows a city picker built from a location row, a hot-city block and an alphabetical city list,
 * each fed by CityListViewModel LiveData into one multi-type adapter with sticky headers and a
 * side index bar. Tapping a row in any section goes to rowClick, which stores the city through
 * CityStore, posts a CityEvent on EventBus and closes the screen. init wires the views and the
 * adapter before it registers observers, then starts locating, checks the location permission and
 * refreshes CityStore.
 */
package cn.branonex.baojia.ui.subsidy

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.event.CityEvent
import cn.branonex.baojia.lifecycle.observer.LambdaObserver
import cn.branonex.baojia.repository.NetworkState
import cn.branonex.baojia.model.subsidy.CityModel
import cn.branonex.baojia.model.subsidy.JsonHotCityData
import cn.branonex.baojia.model.subsidy.LocationData
import cn.branonex.baojia.ui.subsidy.adapter.CityItemBinder
import cn.branonex.baojia.ui.subsidy.adapter.CityListAdapter
import cn.branonex.baojia.ui.subsidy.adapter.HotCityBinder
import cn.branonex.baojia.ui.subsidy.adapter.LocationBinder
import cn.branonex.baojia.ui.subsidy.vm.CityListViewModel
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar
import cn.branonex.baojia.utils.city.CityStore
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.permission.PermissionHelper
import com.dratetia.support.permission.listener.CheckPermissionCallBack
import com.dratetia.support.permission.model.Permission
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import org.greenrobot.eventbus.EventBus

class CityListActivity : BaseActionBarActivity() {
    private lateinit var cityListViewModel: CityListViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var sidebar: RecyclerViewSideBar
    private lateinit var sidebarTip: TextView

    /**
     * Set once hot cities arrive, so a location row that comes later is inserted at index 1, below
     * the hot-city block; if location arrives first it sits at 0 and the hot-city insert at 0
     * pushes it down.
     */
    @Volatile
    private var hotCityDataIsLoaded = false

    //是否需要选择城市
    private var isSelect: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_city_list)
        init()
    }

    fun init() {
        // Only startForSelectCity puts this extra; start() leaves it out, so the value falls back
        // to false.
        isSelect = intent?.getBooleanExtra(EXTRA_IS_SELECTED, false)
        cityListViewModel = ViewModelProviders.of(this).get(CityListViewModel::class.java)
        mToolbar = findViewById(R.id.navigationBar)

        mToolbar.setNavigationOnClickListener {
            finish()
        }

        mToolbar.setTitle("选择城市")
        // The action is always shown, and tapping it closes the screen through next() without
        // saving a city.
        var item: MenuItem = mToolbar.getMenu().add(0, 0, 0, "暂不选择")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setOnMenuItemClickListener {
            next()
            return@setOnMenuItemClickListener true
        }

        recyclerView = findViewById(R.id.recycler_view)
        sidebar = findViewById(R.id.sidebar)
        sidebarTip = findViewById(R.id.sidebar_tip)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        val adapter = CityListAdapter()
        adapter.setShowFootView(false)
        // Each data class gets its own binder, and all of them send taps to rowClick; the location
        // binder also gets checkLocationPermission so the row can start the permission request
        // again.
        adapter.register(JsonHotCityData::class.java, HotCityBinder(::rowClick))
        adapter.register(CityModel::class.java, CityItemBinder(::rowClick))
        adapter.register(LocationData::class.java, LocationBinder(::rowClick, ::checkLocationPermission))
        recyclerView.adapter = adapter

        val headersDecoration = StickyRecyclerHeadersDecoration(adapter)
        recyclerView.addItemDecoration(headersDecoration)
        // Recompute the sticky headers whenever the list data changes
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headersDecoration.invalidateHeaders()
            }
        })
        sidebar.setRecyclerView(recyclerView)
        sidebar.setTextView(sidebarTip)
        cityListViewModel.liveDataOfLocationData.observe(this, LambdaObserver {
            val position = if (hotCityDataIsLoaded) 1 else 0
            // If an equal location item is already listed it is updated in place; otherwise it is
            // inserted, so repeated emissions do not add duplicate rows.
            if (adapter.items.contains(it)) {
                adapter.changeItem(it)
            } else {
                adapter.insertItem(it, position)
            }
        })
        cityListViewModel.liveDataOfHotCityList.observe(this, LambdaObserver {
            // A null payload returns early and leaves the flag false, so a later location row
            // still goes to index 0.
            val data = it.data ?: return@LambdaObserver
            hotCityDataIsLoaded = true
            adapter.insertItem(data, 0)
        })
        cityListViewModel.liveDataOfCityList.observe(this, LambdaObserver {
            // The uptime is saved even when the response carries no data, in which case null is
            // passed on.
            CityStore.saveUptime(this, it.data?.data?.uptime)
            // The group is the uppercased first letter of the pinyin, e.g. "beijing" gives "B"; a
            // null or empty py leaves group null.
            it.data?.data?.dataList?.let {
                it.forEach { city ->
                    city.group = city.py?.takeIf { it.isNotEmpty() }?.substring(0, 1)?.uppercase()
                }
                // Sorting by the full pinyin keeps each letter group together, which the sticky
                // headers and the sidebar need; compareValues puts null py first, and the sorted
                // copy is appended after any rows already listed.
                it.sortedWith(Comparator<CityModel> { first, second -> compareValues(first.py, second.py) }).also { items ->
                    val list = Items()
                    list.addAll(items)
                    adapter.addMoreItems(list)
                }
            }
            // Success needs no action here; only FAILED shows a toast with the error.
            when (val state = it.state) {
                is NetworkState.Success -> {
                }
                is NetworkState.FAILED -> Toast.makeText(this, "failed${state.error}", Toast.LENGTH_LONG).show()
            }
        })
        // Locating starts before the permission check, and refresh then reloads the city data.
        cityListViewModel.startLocating()
        checkLocationPermission()
        CityStore.refresh(this)
    }

    private fun rowClick(city: CityModel) {
        val code = city.cityCode
        val name = city.cityName

        // The city is saved even if code or name is null, but the event is only posted when both
        // are present.
        CityStore.saveCity(this, code, name)
        if (code != null && name != null) {
            val event: CityEvent = CityEvent(code, name)
            EventBus.getDefault().post(event)
        }

        if (isSelect == true) {
            finish()

            return
        }
        next()
    }

    private fun next() {
        finish()
    }

    private fun checkLocationPermission() {
        // locateCity runs whether the permission is granted or denied, so locating always proceeds
        // and the view model handles the outcome.
        PermissionHelper.applyManualPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, object : CheckPermissionCallBack {
            override fun granted(permission: Permission) {
                cityListViewModel.locateCity()
            }

            override fun deniedJustShow(permission: Permission) {
                cityListViewModel.locateCity()
            }

            override fun deniedNeverShow(permission: Permission) {
                cityListViewModel.locateCity()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results are forwarded so PermissionHelper can call the callback passed in
        // checkLocationPermission.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

        private const val EXTRA_IS_SELECTED = "is_selected"


        /**
         * Opens the list without the selection extra, so isSelect stays false.
         */
        @JvmStatic
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, CityListActivity::class.java))
        }

        /**
         * 选择城市
         */
        @JvmStatic
        fun startForSelectCity(ctx: Context) {
            val intent = Intent(ctx, CityListActivity::class.java)
            intent.putExtra(EXTRA_IS_SELECTED, true)
            ctx.startActivity(intent)
        }
    }
}
