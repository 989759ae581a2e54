/*
 * Wires the four view fields of SubjectAppointCoachFragment to views found by id in a source
 * object, and clears them again; bind must run before the fragment touches those fields.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.view.View;
import android.view.ViewStub;

import androidx.core.widget.FixedSwipeRefreshLayout;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

public class SubjectAppointCoachFragment$$ViewBinder<T extends SubjectAppointCoachFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'fixedSwipeRefreshLayout'");
    target.fixedSwipeRefreshLayout = (FixedSwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'fixedSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'loadMoreListView'");
    target.loadMoreListView = (LoadMoreListView) finder.castView(view, R.id.listview, "field 'loadMoreListView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyStub'");
    target.emptyStub = (ViewStub) finder.castView(view, R.id.empty, "field 'emptyStub'");
    view = finder.findRequiredView(source, R.id.tips_view, "field 'loadingDataTipsView'");
    target.loadingDataTipsView = (LoadingDataTipsView) finder.castView(view, R.id.tips_view, "field 'loadingDataTipsView'");
  }

  @Override
  public void unbind(T target) {
    target.fixedSwipeRefreshLayout = null;
    target.loadMoreListView = null;
    target.emptyStub = null;
    target.loadingDataTipsView = null;
  }
}
