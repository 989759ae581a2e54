/*
 * Binds the choose-school screen's view fields by resource id and wires two click handlers, then
 * clears those fields on unbind. bind looks up each required view in source, casts it to the
 * field's type and stores it on target. The clear-search icon and the find-coach text also get a
 * debouncing click listener that calls back into target. unbind nulls the same six fields so the
 * activity no longer holds its views.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.mysidebar.Sidebar;

public class ChooseSchoolActivity$$ViewBinder<T extends ChooseSchoolActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the description string when the id is missing, and castView uses
    // the same text if the view's type does not match the field.
    view = (View) finder.findRequiredView(source, R.id.activity_select_school_search, "field 'mSearchEdit'");
    target.mSearchEdit = (EditText) finder.castView(view, R.id.activity_select_school_search, "field 'mSearchEdit'");
    view = (View) finder.findRequiredView(source, R.id.activity_select_school_list, "field 'mListView'");
    target.mListView = (LoadMoreListView) finder.castView(view, R.id.activity_select_school_list, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.iv_clear_search, "field 'ivClearSearch' and method 'onClearClick'");
    target.ivClearSearch = (ImageView) finder.castView(view, R.id.iv_clear_search, "field 'ivClearSearch'");
    // The listener goes on the clear icon held in view now, before view is reassigned below, so
    // this order must stay.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = (View) finder.findRequiredView(source, R.id.sidebar, "field 'sidebar'");
    target.sidebar = (Sidebar) finder.castView(view, R.id.sidebar, "field 'sidebar'");
    view = (View) finder.findRequiredView(source, R.id.find_coach_tv, "field 'findCoachTv' and method 'onClick'");
    target.findCoachTv = (TextView) finder.castView(view, R.id.find_coach_tv, "field 'findCoachTv'");
    // Attached to the find-coach view just looked up; a quick repeated tap is dropped by the
    // debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views themselves.
    target.mSearchEdit = null;
    target.mListView = null;
    target.ivClearSearch = null;
    target.tvEmpty = null;
    target.sidebar = null;
    target.findCoachTv = null;
  }
}
