/*
 * Routes each sub-forum Resource to the view model's LiveData. While subPos is null, state and
 * list go to _subState and _subData; otherwise they go to _subNextState and _nextSubData. The list
 * passes through CommunityUtils.handleForum before it is published, and the page's pos, when
 * present, becomes the new subPos.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.Observer
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumPage
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

internal class SubStateObserver(private val viewModel: CircleCarSeriesViewModel) : Observer<Resource<ForumPage>?> {
    override fun onChanged(it: Resource<ForumPage>?) {
        it?.state?.let {
            if (viewModel.subPos == null) {
                viewModel._subState.setValue(it)
            } else {
                viewModel._subNextState.setValue(it)
            }
        }
        it?.data?.let { p ->
            p.forum?.let { d ->
                CommunityUtils.handleForum(d) {
                    if (viewModel.subPos == null) {
                        viewModel._subData.setValue(it)
                    } else {
                        viewModel._nextSubData.setValue(it)
                    }
                }

            }
            // A page without pos leaves subPos as it was, so requestCategoryMore reuses the same
            // cursor.
            p.pos?.let { pos ->
                viewModel.subPos = pos
            }
        }
    }
}
