/*
 * Shows a paged list of cars that match the conditions chosen in the host FilterCarActivity.
 * onInit subscribes to the event bus, observes the view model's LiveData and loads the first page.
 * loadPage sets the page cursor, gathers the checked condition values into params and calls
 * requestCarFilter. Each response reaches showListData, which fills or appends the list and stores
 * the returned pos as the next cursor. A refresh, from the refresh gesture or a FilterActionEvent
 * of type 1, resets the cursor to FIRST.
 */
package cn.branonex.baojia.ui.filtercar

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.branonex.baojia.event.FilterActionEvent
import cn.branonex.baojia.model.FilterCondition
import cn.branonex.baojia.model.FilterData
import cn.branonex.baojia.viewModel.CarFilterViewModel

import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.cllistfragment.ListFragment
import com.dratetia.support.clutils.utils.CollectionUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.util.HashMap

class FilterListFragment : ListFragment<FilterCarListAdapter>() {
    companion object {
        @JvmStatic
        fun create(): FilterListFragment = FilterListFragment()

        private const val LIMIT = 20
    }

    private lateinit var carFilterViewModel: CarFilterViewModel

    private lateinit var filterAdapter: FilterCarListAdapter
    private val currentConditionList = mutableListOf<FilterCondition>()
    /**
     * Page cursor sent as the page parameter. It is updated from each response's pos, and it
     * equals FIRST when the next response should replace the list.
     */
    private var mPos: String? = null
    /**
     * Created in loadPage and reused for every request, so each condition field keeps the value
     * last written to it.
     */
    private var params: HashMap<String, String>? = null

    /**
     * 收集每个条件项所选中的项
     */
    private fun collectConditions() {
        // Conditions are read only from a FilterCarActivity host, and the collected selections are
        // then handed back to it as tags.
        if (activity is FilterCarActivity) {
            val conditionData = (activity as FilterCarActivity).conditionData
            val conditionMoreData = (activity as FilterCarActivity).conditionMoreData
            buildConditionParams(conditionData)
            buildConditionParams(conditionMoreData)
        }
        if (activity is FilterCarActivity){
            (activity as FilterCarActivity).refreshTags(currentConditionList)
        }
    }

    private fun buildConditionParams(data: List<FilterCondition>?) {
        data?.let {
            it.forEach {
                it.run {
                    val value = StringBuffer()
                    // A checked extra option is used on its own. Otherwise the checked values are
                    // joined with commas, descending into an entry's nested lists when it has any;
                    // for example, checked values 3 and 5 give "3,5".
                    if (extraConditon != null && extraConditon.isChecked){
                        value.append(extraConditon.value)
                    } else {
                        condition_list?.forEach {
                            if (!it.lists.isNullOrEmpty()) {
                                //表示有多个选项
                                it.lists?.forEach {
                                    if (it.isChecked) {
                                        if (TextUtils.isEmpty(value.toString())) {
                                            //第一个选项
                                            value.append(it.value)
                                        } else {
                                            value.append("," + it.value)
                                        }
                                    }
                                }
                            } else {
                                if (it.isChecked) {
                                    if (TextUtils.isEmpty(value.toString())) {
                                        //第一个选项
                                        value.append(it.value)
                                    } else {
                                        value.append("," + it.value)
                                    }
                                }
                            }
                        }
                    }
                    // Conditions named 排序 are sent as parameters but never become tags. The
                    // contains check keeps the tag list free of duplicates, and clearing every
                    // choice removes the tag.
                    if (!TextUtils.isEmpty(value.toString())) {
                        //选中了某一项
                        if (!TextUtils.equals("排序", condition_info?.condition_name) &&
                                !currentConditionList.contains(this)) {
                            currentConditionList.add(this)
                        }
                    } else {
                        if (!TextUtils.equals("排序", condition_info?.condition_name) &&
                                currentConditionList.contains(this)) {
                            currentConditionList.remove(this)
                        }
                    }
                    //请求参数
                    condition_info?.condition_field?.let {
                        // The field is written even when the value is empty, so an unchecked
                        // condition overwrites what an earlier request sent.
                        params?.put(it, value.toString())
                    }
                }
            }
        }
    }

    private fun showListData(filterData: FilterData) {
        val items = Items()
        // An empty first page hides the list as well as showing the empty message.
        if (filterData.lists.isNullOrEmpty()) {
            if (mPos == FIRST) {
                mRecyclerView.visibility = View.GONE
            }
            handlerErrorMsg(mPos == FIRST, "暂无内容", "暂无内容")
        } else {
            mRecyclerView.visibility = View.VISIBLE
            filterData.lists?.let { items.addAll(it) }
            displayItems(items, mPos == FIRST, filterData.more)
        }
        // A response without pos leaves the cursor unchanged.
        filterData.pos?.let { mPos = it }
    }

    private fun loadPage() {
        if (params == null) {
            params = hashMapOf()
        }
        // With no cursor yet, the page is sent as an empty string.
        if (mPos == null || params?.put("page", mPos!!) == null) {
            params?.put("page", "")
        }
        // Conditions are collected on every load, so the current selections apply to every page.
        collectConditions()
        this.params?.let {
            carFilterViewModel.requestCarFilter(it)
        }
    }

    override fun createAdapter(): FilterCarListAdapter {
        return FilterCarListAdapter().apply {
            // The typed reference is kept so that displayItems can replace or append items
            // directly.
            this@FilterListFragment.filterAdapter = this
        }
    }

    fun displayItems(items: Items, isFirstPage: Boolean, isMore: String?) {
        if (CollectionUtils.isNotEmptyItems(items)) {
            if (isFirstPage) {
                filterAdapter.items = items
            } else {
                filterAdapter.addMoreItems(items)
            }
            // Only a more flag of exactly "1" keeps load-more open; null or any other value marks
            // the list as finished.
            if (!TextUtils.equals("1", isMore)) {
                setLoadMoreOver()
            } else {
                setLoadMoreRestore()
                setLoadMoreComplete()
            }
        } else {
            // An empty page just ends the current load-more.
            setLoadMoreComplete()
        }
    }

    @Subscribe
    fun getEventFilterAction(event: FilterActionEvent) {
        // Only type 1 is handled, and other event types are ignored.
        when (event.type) {
            1 -> {
                onRefresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        carFilterViewModel = ViewModelProviders.of(this).get(CarFilterViewModel::class.java)

        // Both branches stop the refresh and loading indicators, and a null value is shown as a
        // failed-request toast.
        carFilterViewModel.filterDataLiveData.observe(this, Observer<FilterData> {
            if (it != null) {
                setRefreshComplete()
                hideNoDataLoading()
                showListData(it)
            } else {
                setRefreshComplete()
                hideNoDataLoading()
                Toast.makeText(activity, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
        })
        loadPage()
        mRecyclerView.isVerticalScrollBarEnabled = false
    }

    override fun onLoadMore() {
        loadPage()
    }

    override fun onRefresh() {
        // Resetting the cursor makes the next response replace the list instead of appending to
        // it.
        mPos = FIRST
        loadPage()
    }
}
