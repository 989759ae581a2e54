/*
 * Copies the list view with id school_bid_list from the bound layout into the activity's
 * schoolBidList field, and unbind sets it back to null. Bind must run before the field is read.
 */
package cn.branonex.drivingtest.ui.cs;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.LoadMoreListView;

public class SchoolBidActivity$$ViewBinder<T extends SchoolBidActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    target.schoolBidList = (LoadMoreListView) finder.castView(
        (View) finder.findRequiredView(source, R.id.school_bid_list, "field 'schoolBidList'"),
        R.id.school_bid_list, "field 'schoolBidList'");
  }

  @Override
  public void unbind(final T target) {
    target.schoolBidList = null;
  }
}
