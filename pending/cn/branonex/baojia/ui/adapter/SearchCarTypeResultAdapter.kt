package cn.branonex.baojia.ui.adapter

import cn.branonex.baojia.model.SearchCarTypeResultModel
import cn.branonex.baojia.ui.adapter.provider.SearchCarTypeResultProvider
import com.dratetia.support.cllistfragment.MultiSimpleAdapter

class SearchCarTypeResultAdapter : MultiSimpleAdapter() {

    init {
        hasFooter = false
        // Items of type SearchCarTypeResultModel.Item are bound by SearchCarTypeResultProvider.
        register(SearchCarTypeResultModel.Item::class.java, SearchCarTypeResultProvider())
    }
}
