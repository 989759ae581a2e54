package com.dratetia.libraries.clinfo.state

/** Whether a list's next page can be asked for. */
enum class LoadMoreState {
    HAS_MORE, NO_MORE, FAILED
}
