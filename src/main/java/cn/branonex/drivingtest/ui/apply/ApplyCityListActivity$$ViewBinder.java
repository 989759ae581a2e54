/*
 * Fills the city picker activity's six view fields from its layout in bind and sets them back to
 * null in unbind. Each id is looked up with findRequiredView, which fails with the quoted field
 * description when the view is absent, and castView then narrows the view to the field's declared
 * type.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class ApplyCityListActivity$$ViewBinder<T extends ApplyCityListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_city_filter, "field 'mFilterName'");
    target.mFilterName = finder.castView(view, R.id.apply_city_filter, "field 'mFilterName'");
    view = finder.findRequiredView(source, R.id.apply_city_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.apply_city_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.apply_city_sidebar, "field 'mQuickSideBarView'");
    target.mQuickSideBarView = finder.castView(view, R.id.apply_city_sidebar, "field 'mQuickSideBarView'");
    view = finder.findRequiredView(source, R.id.apply_city_search_list, "field 'mSearchListView'");
    target.mSearchListView = finder.castView(view, R.id.apply_city_search_list, "field 'mSearchListView'");
    view = finder.findRequiredView(source, R.id.apply_city_search_empty, "field 'mSearchEmpty'");
    // mSearchEmpty is declared as a plain View, so the found view is assigned without a cast.
    target.mSearchEmpty = view;
    view = finder.findRequiredView(source, R.id.atv_text, "field 'animTextView'");
    target.animTextView = finder.castView(view, R.id.atv_text, "field 'animTextView'");
  }

  @Override
  public void unbind(T target) {
    // Runs through ButterKnife.unbind in onDestroy, so the destroyed activity no longer holds
    // these views.
    target.mFilterName = null;
    target.mListView = null;
    target.mQuickSideBarView = null;
    target.mSearchListView = null;
    target.mSearchEmpty = null;
    target.animTextView = null;
  }
}
