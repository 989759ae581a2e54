/*
 * Sets up a list adapter that shows car-type search results, with its footer turned off.
 */
package cn.branonex.baojia.ui.adapter

import cn.branonex.baojia.model.SearchCarTypeModel
import cn.branonex.baojia.ui.adapter.provider.SearchCarTypeResultProvider
import com.dratetia.support.cllistfragment.MultiSimpleAdapter

class SearchCarTypeResultAdapter : MultiSimpleAdapter() {

    init {
        hasFooter = false
        // Items of class SearchResult are drawn by this provider.
        register(SearchCarTypeModel.SearchResult::class.java, SearchCarTypeResultProvider())
    }
}
