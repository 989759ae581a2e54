/*
 * Binds three views of CLMessageCenterActivity by id (the list, the loading tips view and the
 * swipe refresh layout), and unbind clears them. Each lookup is required, so a layout missing any
 * of these ids fails at bind. castView converts each view to its field's type.
 */
package cn.branonex.drivingtest.ui.message;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class CLMessageCenterActivity$$ViewBinder<T extends CLMessageCenterActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
        view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
        target.loadingView = finder.castView(view, R.id.loading_view, "field 'loadingView'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    }

    @Override public void unbind(T target) {
        target.listView = null;
        target.loadingView = null;
        target.swipeRefreshLayout = null;
    }
}
