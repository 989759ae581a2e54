package com.dratetia.libraries.clinfo.ui.detail.helper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.ui.detail.adapter.CIInfoDetailAdapter
import com.dratetia.libraries.clui.toolbar.ClToolbar

/** The share bar that would pop under the title bar as the list scrolls; the screen asks nothing of it in this build. */
class CIPopShareHelper(val recyclerView: RecyclerView, val layoutManager: LinearLayoutManager,
                       val adapter: CIInfoDetailAdapter, val toolbar: ClToolbar)
