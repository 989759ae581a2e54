package com.dratetia.libraries.clinfo.net

import com.dratetia.libraries.clinfo.state.LoadMoreState

/** A page the server answered (null data when it failed) and whether another page follows. */
class DataResult<T>(val data: T?, val loadMoreState: LoadMoreState)
