/*
 * Looks up the four views that Subject23FragmentAppointCoach marks with @Bind inside the given
 * source view and assigns them to the target's fields, then clears those same fields in unbind.
 * The fragment calls ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView, so
 * these fields are non-null only between those two calls.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.support.v4.widget.FixedSwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

public class Subject23FragmentAppointCoach$$ViewBinder<T extends Subject23FragmentAppointCoach> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, naming the quoted field, if the id is absent from the inflated
        // layout, so every id here must exist in the fragment's layout.
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'fixedSwipeRefreshLayout'");
        target.fixedSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'fixedSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.listview, "field 'loadMoreListView'");
        target.loadMoreListView = finder.castView(view, R.id.listview, "field 'loadMoreListView'");
        view = finder.findRequiredView(source, R.id.empty, "field 'emptyStub'");
        target.emptyStub = finder.castView(view, R.id.empty, "field 'emptyStub'");
        view = finder.findRequiredView(source, R.id.tips_view, "field 'loadingDataTipsView'");
        target.loadingDataTipsView = finder.castView(view, R.id.tips_view, "field 'loadingDataTipsView'");
    }

    @Override
    public void unbind(T target) {
        target.fixedSwipeRefreshLayout = null;
        target.loadMoreListView = null;
        target.emptyStub = null;
        target.loadingDataTipsView = null;
    }
}
