package com.dratetia.libraries.clcommunity.ui.chelunhui

import androidx.fragment.app.Fragment

/** The content of the forum category screen for its handle type and topic. */
object ForumClassifyFragmentFactory {
    fun create(type: Int, tid: String?): Fragment = FragmentBarCategory2.newInstance(type, tid)
}
